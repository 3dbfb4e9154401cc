/*
 * Hosts the Compose UI and turns reminder intents into navigation. The launching intent and any
 * later one delivered to onNewIntent are both checked for a program id, which goes to the
 * NotificationNavigator from Koin's global context. On Android 13 and up, it also requests
 * notification permission on each creation while that permission is not granted.
 */
package uz.ilkhom.orto

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import org.koin.core.context.GlobalContext
import uz.ilkhom.orto.notifications.NotificationNavigator
import uz.ilkhom.orto.notifications.ReminderReceiver

class MainActivity : ComponentActivity() {
    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires; the callback is empty, so a refusal changes nothing here.
     */
    private val requestNotificationPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        maybeRequestNotificationPermission()
        handleNotificationIntent(intent)
        setContent { App() }
    }

    private fun maybeRequestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        if (!granted) {
            requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // A missing intent or extra yields -1, and only ids above zero navigate, so zero is
        // ignored as well.
        val programId = intent?.getLongExtra(ReminderReceiver.EXTRA_OPEN_PROGRAM_ID, -1L) ?: -1L
        if (programId > 0L) {
            GlobalContext.get().get<NotificationNavigator>().open(programId)
        }
    }
}
