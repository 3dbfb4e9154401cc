package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.auth.SignInViewModel

/**
 * A Module extension lambda: when applied, viewModelOf registers SignInViewModel as a ViewModel
 * definition.
 */
private val SignInViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::SignInViewModel)
}
