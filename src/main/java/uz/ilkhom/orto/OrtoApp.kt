/*
 * Starts Koin with the application context at process start. Then, only if a Firebase app is
 * configured, it fetches the messaging token and passes it to PushTokenRegistrar.
 */
package uz.ilkhom.orto

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import uz.ilkhom.orto.di.initKoin
import uz.ilkhom.orto.push.PushTokenRegistrar

class OrtoApp : Application() {
    override fun onCreate() {
        super.onCreate()
        initKoin {
            androidContext(this@OrtoApp)
        }
        registerPushTokenIfAvailable()
    }

    private fun registerPushTokenIfAvailable() {
        if (FirebaseApp.getApps(this).isEmpty()) return
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                runCatching {
                    GlobalContext.getOrNull()
                        ?.get<PushTokenRegistrar>()
                        ?.onNewToken(token)
                }
            }
    }
}
