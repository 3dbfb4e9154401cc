/*
 * Provides the building blocks of the profile tab: a header with avatar initials, full name and
 * formatted phone; three tappable rows that share ProfileRowCard; and two error-tinted buttons for
 * sign-out and account deletion. Rows and buttons only forward taps to the callbacks they are
 * given. Titles come from LocalStrings, except the language row's value, which the caller
 * supplies.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.db.UserMeEntity
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.util.formatUzPhone

/** Avatar with the name's initials, the full name and the phone; a missing user shows blanks. */
@Composable
internal fun ProfileHeader(user: UserMeEntity?) {
    // A null user or a null name both yield "", so the header still lays out with blanks.
    val name = user?.fullName.orEmpty()
    // Splitting on single spaces leaves empty pieces where spaces repeat, and these are filtered
    // out. For example, "ali  valiyev karimov" becomes ali, "", valiyev, karimov, which gives
    // "AV". One word gives one letter, and an empty name gives "".
    val initials = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
    // Only digits survive, so "+998 90 123-45-67" becomes "998901234567". formatUzPhone receives
    // bare digits, and "+" is added back when shown.
    val digits = user?.phoneNumber.orEmpty().filter(Char::isDigit)
    Column(
        Modifier.fillMaxWidth().padding(top = 24.dp, start = 20.dp, end = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An 84dp circle with a navy-to-indigo gradient behind the initials.
        Box(
            Modifier.size(84.dp).clip(CircleShape).background(Brush.linearGradient(listOf(Navy900, Indigo500))),
            contentAlignment = Alignment.Center,
        ) {
            Text(initials, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = Glass.onDarkPrimary)
        }
        Spacer(Modifier.height(14.dp))
        Text(name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = Glass.textPrimary)
        // With no digits, the phone line and its spacer are both left out.
        if (digits.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text("+" + formatUzPhone(digits), style = MaterialTheme.typography.bodyMedium, color = Glass.textSecondary)
        }
    }
}

/** The language row; [label] is the current language's name. */
@Composable
internal fun LanguageRowCard(label: String, onClick: () -> Unit) {
    // The row title comes from LocalStrings, while label is shown as the right-hand value.
    ProfileRowCard(Icons.Default.Language, LocalStrings.current.profileLanguage, label, onClick)
}

@Composable
internal fun ChatRowCard(onClick: () -> Unit) {
    // A null value leaves only the chevron after the title.
    ProfileRowCard(Icons.AutoMirrored.Filled.Chat, LocalStrings.current.chatTitle, null, onClick)
}

@Composable
internal fun ChangePasswordRowCard(onClick: () -> Unit) {
    ProfileRowCard(Icons.Default.Lock, LocalStrings.current.authChangePassword, null, onClick)
}

/**
 * A shared row layout: icon chip, weighted title, optional value text, then a chevron. The whole
 * rounded card is the tap target, because clickable comes before padding.
 */
@Composable
private fun ProfileRowCard(icon: ImageVector, title: String, value: String?, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Row(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(Glass.cardFill)
            .border(BorderStroke(1.dp, Glass.cardStroke), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(38.dp).clip(CircleShape).background(Glass.chipFill),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(20.dp), tint = Indigo700)
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) makes the title take the space left over, so the value and chevron stay at
        // the end.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = Glass.textPrimary,
        )
        // The 4dp spacer appears only with a value, separating it from the chevron.
        if (value != null) {
            Text(value, style = MaterialTheme.typography.bodyMedium, color = Glass.textSecondary)
            Spacer(Modifier.width(4.dp))
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(20.dp), tint = Glass.textMuted)
    }
}

/**
 * The error colour is read once and used for the half-alpha border and the content colour, at a
 * fixed 52dp height.
 */
@Composable
internal fun LogoutButton(onClick: () -> Unit) {
    val error = MaterialTheme.colorScheme.error
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(18.dp),
        border = BorderStroke(1.dp, error.copy(alpha = 0.5f)),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = error),
    ) {
        Icon(Icons.AutoMirrored.Filled.Logout, null, Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(LocalStrings.current.profileSignOut, fontWeight = FontWeight.SemiBold)
    }
}

/** While [isDeleting] the label gives way to a spinner and taps are ignored. */
@Composable
internal fun DeleteAccountButton(isDeleting: Boolean, onClick: () -> Unit) {
    // enabled = !isDeleting blocks repeat taps while deletion runs. The 18dp spinner then replaces
    // the label inside the same button, so the layout does not jump.
    val error = MaterialTheme.colorScheme.error
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !isDeleting,
        colors = ButtonDefaults.textButtonColors(contentColor = error),
    ) {
        if (isDeleting) {
            CircularProgressIndicator(Modifier.size(18.dp), color = error, strokeWidth = 2.dp)
        } else {
            Text(LocalStrings.current.profileDeleteAccount, fontWeight = FontWeight.SemiBold)
        }
    }
}
