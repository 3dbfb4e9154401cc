/*
 * Lays out the profile screen as one vertically scrolling column: a header for the user, then rows
 * for language, chat and password, then logout and delete-account buttons, and finally a version
 * line. It reads ProfileState and strings but does not write to them. The language, logout and
 * delete controls only set their MutableState flags to true, so whoever owns those flags decides
 * when the dialogs open and close. Chat and password clicks go straight to the injected callbacks.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.i18n.displayName
import uz.ilkhom.orto.ui.theme.Glass

internal class ProfileContent(
    private val statusBars: PaddingValues,
    private val state: ProfileState,
    private val strings: Strings,
    private val onChatClick: () -> Unit,
    private val onChangePassword: () -> Unit,
    private val languageDialogOpen: MutableState<Boolean>,
    private val logoutConfirmOpen: MutableState<Boolean>,
    private val deleteAccountConfirmOpen: MutableState<Boolean>,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Scroll is applied before padding, so the status-bar top inset sits inside the scrolled
        // content and scrolls away with it. Only the top inset is used.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(
                    top = statusBars.calculateTopPadding(),
                ),
        ) {
            ProfileHeader(user = state.user)
            Spacer(modifier = Modifier.height(24.dp))
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
            ) {
                // The label is the display name of state.language in the current strings, so it
                // changes when either of them changes.
                LanguageRowCard(
                    label = strings.displayName(state.language),
                    onClick = { languageDialogOpen.value = true },
                )
                Spacer(modifier = Modifier.height(12.dp))
                ChatRowCard(onClick = onChatClick)
                Spacer(modifier = Modifier.height(12.dp))
                ChangePasswordRowCard(onClick = onChangePassword)
                Spacer(modifier = Modifier.height(20.dp))
                LogoutButton(onClick = { logoutConfirmOpen.value = true })
                Spacer(modifier = Modifier.height(12.dp))
                // isDeletingAccount is passed to the button positionally. The click lambda does
                // not check it and only raises the confirm flag.
                DeleteAccountButton(
                    state.isDeletingAccount,
                    onClick = { deleteAccountConfirmOpen.value = true },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Only the version text is centred, using the inner column's align; the items
                // above keep the column's default start alignment.
                Text(
                    text = strings.profileVersion,
                    style = MaterialTheme.typography.labelSmall,
                    color = Glass.textMuted,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
