/*
 * Hosts the profile tab. It collects the view model's state and holds three remembered flags that
 * decide whether the language, logout and delete-account dialogs show. The flags are handed down
 * to the content, so taps there open dialogs here. Each dialog clears its flag before calling the
 * model. Leaving the screen happens only when state.isLoggedOut becomes true. ProfileScreenBody
 * and the label classes adapt ProfileContent and the dialog button texts into composable calls.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.i18n.AppLanguage
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.i18n.displayName
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500

/**
 * Profile tab. onChangePassword receives the user's phone as stored (empty when unknown), so the
 * password flow opens with it filled in. onLoggedOut runs once logout or account deletion ends.
 */
@Composable
fun ProfileScreen(
    onLoggedOut: () -> Unit,
    onChatClick: () -> Unit,
    onChangePassword: (String) -> Unit,
    model: ProfileViewModel = koinViewModel(),
) {
    // Every state emission recomposes the screen, including the dialogs below.
    val state by model.state.collectAsState()
    val strings = LocalStrings.current
    // remember keeps these flags across recompositions but not across activity recreation, so a
    // rotation closes any open dialog.
    val languageDialogOpen = remember { mutableStateOf(false) }
    val logoutConfirmOpen = remember { mutableStateOf(false) }
    val deleteAccountConfirmOpen = remember { mutableStateOf(false) }

    // Keyed on isLoggedOut, the effect reruns only when that flag changes. It also runs on first
    // composition, so a state that is already logged out calls onLoggedOut right away. A false
    // value does nothing.
    LaunchedEffect(state.isLoggedOut) { if (state.isLoggedOut) onLoggedOut() }

    Box(Modifier.fillMaxSize()) {
        // A null user or phone passes "" to onChangePassword.
        RefreshableProfileContent(
            state = state,
            onRefresh = { model.refresh() },
            statusBars = WindowInsets.statusBars.asPaddingValues(),
            strings = strings,
            onChatClick = onChatClick,
            onChangePassword = { onChangePassword(state.user?.phoneNumber.orEmpty()) },
            languageDialogOpen = languageDialogOpen,
            logoutConfirmOpen = logoutConfirmOpen,
            deleteAccountConfirmOpen = deleteAccountConfirmOpen,
        )
    }

    // The dialogs are composed after the Box, so they show over the content. Choosing a language
    // closes the dialog first and then calls setLanguage.
    if (languageDialogOpen.value) {
        LanguageDialog(
            current = state.language,
            strings = strings,
            onSelect = { lang ->
                languageDialogOpen.value = false
                model.setLanguage(lang)
            },
            onDismiss = { languageDialogOpen.value = false },
        )
    }
    // Confirming clears the flag before model.logout(), so the dialog is gone while logout runs.
    if (logoutConfirmOpen.value) {
        ConfirmDialog(
            title = strings.profileLogoutConfirmTitle,
            message = strings.profileLogoutConfirmMessage,
            onDismiss = { logoutConfirmOpen.value = false },
            onConfirm = {
                logoutConfirmOpen.value = false
                model.logout()
            },
            confirmContent = { LogoutConfirmLabel(strings)(this) },
            cancelContent = { LogoutCancelLabel(strings)(this) },
        )
    }
    // Confirming closes the dialog, then deleteAccount() starts. isDeletingAccount then drives the
    // spinner in the delete button.
    if (deleteAccountConfirmOpen.value) {
        ConfirmDialog(
            title = strings.profileDeleteAccountConfirmTitle,
            message = strings.profileDeleteAccountConfirmMessage,
            onDismiss = { deleteAccountConfirmOpen.value = false },
            onConfirm = {
                deleteAccountConfirmOpen.value = false
                model.deleteAccount()
            },
            confirmContent = { DeleteAccountConfirmLabel(strings)(this) },
            cancelContent = { DeleteAccountCancelLabel(strings)(this) },
        )
    }
}

/** The scrolling profile content of [ProfileContent]. */
@Composable
internal fun ProfileScreenBody(
    statusBars: PaddingValues,
    state: ProfileState,
    strings: Strings,
    onChatClick: () -> Unit,
    onChangePassword: () -> Unit,
    languageDialogOpen: MutableState<Boolean>,
    logoutConfirmOpen: MutableState<Boolean>,
    deleteAccountConfirmOpen: MutableState<Boolean>,
) {
    // A new ProfileContent is built on each call and invoked at once. The arguments are
    // positional, so their order must match the constructor.
    ProfileContent(
        statusBars,
        state,
        strings,
        onChatClick,
        onChangePassword,
        languageDialogOpen,
        logoutConfirmOpen,
        deleteAccountConfirmOpen,
    ).invoke()
}

/**
 * Dismissing by back press or an outside tap runs the same onDismiss as the cancel button.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    confirmContent: @Composable RowScope.() -> Unit,
    cancelContent: @Composable RowScope.() -> Unit,
) {
    // Both label lambdas run inside TextButton's RowScope, which is why they receive this.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm, content = confirmContent) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelContent) },
        containerColor = Color.White,
    )
}

/** One row per language, each named in its own script; picking one applies it at once. */
@Composable
private fun LanguageDialog(
    current: AppLanguage,
    strings: Strings,
    onSelect: (AppLanguage) -> Unit,
    onDismiss: () -> Unit,
) {
    // There is no confirm step: a tap applies the language at once, and the confirm slot holds
    // only a cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(strings.profileSelectLanguage, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // Rows follow the declaration order of AppLanguage.entries.
                AppLanguage.entries.forEach { lang ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onSelect(lang) }.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The radio button and the whole row both call onSelect, so a tap anywhere
                        // on the row picks the language.
                        RadioButton(
                            selected = lang == current,
                            onClick = { onSelect(lang) },
                            colors = RadioButtonDefaults.colors(selectedColor = Indigo500),
                        )
                        // Names come from displayName for each language, not from the current
                        // language's own strings.
                        Text(strings.displayName(lang), color = Glass.textPrimary)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.commonCancel) } },
        containerColor = Color.White,
    )
}
