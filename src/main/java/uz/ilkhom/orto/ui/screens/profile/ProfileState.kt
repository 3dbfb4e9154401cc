/*
 * Immutable snapshot of the profile screen: loading starts true, every other flag starts false,
 * and the language defaults to AppLanguage.UZ.
 */
package uz.ilkhom.orto.ui.screens.profile

import uz.ilkhom.orto.db.UserMeEntity
import uz.ilkhom.orto.ui.i18n.AppLanguage

data class ProfileState(
    val user: UserMeEntity? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoggedOut: Boolean = false,
    val isDeletingAccount: Boolean = false,
    val language: AppLanguage = AppLanguage.UZ,
)
