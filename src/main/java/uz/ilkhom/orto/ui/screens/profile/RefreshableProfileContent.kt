/*
 * Hands the state's isRefreshing flag and the refresh callback to OrtoPullToRefresh and draws
 * ProfileScreenBody inside it at full size. The three MutableState dialog flags pass through
 * unchanged, so the body can open the language, logout and delete-account dialogs while the flags
 * stay with whoever created them.
 */
package uz.ilkhom.orto.ui.screens.profile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import uz.ilkhom.orto.ui.components.OrtoPullToRefresh
import uz.ilkhom.orto.ui.i18n.Strings

/**
 * Pull-to-refresh wrapper around the actual profile content.
 */
@Composable
internal fun BoxScope.RefreshableProfileContent(
    state: ProfileState,
    onRefresh: () -> Unit,
    statusBars: PaddingValues,
    strings: Strings,
    onChatClick: () -> Unit,
    onChangePassword: () -> Unit,
    languageDialogOpen: MutableState<Boolean>,
    logoutConfirmOpen: MutableState<Boolean>,
    deleteAccountConfirmOpen: MutableState<Boolean>,
) {
    // The indicator follows state.isRefreshing, which only a non-initial refresh sets to true.
    OrtoPullToRefresh(
        isRefreshing = state.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
    ) {
        ProfileScreenBody(
            statusBars = statusBars,
            state = state,
            strings = strings,
            onChatClick = onChatClick,
            onChangePassword = onChangePassword,
            languageDialogOpen = languageDialogOpen,
            logoutConfirmOpen = logoutConfirmOpen,
            deleteAccountConfirmOpen = deleteAccountConfirmOpen,
        )
    }
}
