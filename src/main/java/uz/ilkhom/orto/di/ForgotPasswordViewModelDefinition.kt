/*
 * Adds a Koin ViewModel definition for ForgotPasswordViewModel, whose constructor parameters Koin
 * resolves.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.auth.ForgotPasswordViewModel

private val ForgotPasswordViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::ForgotPasswordViewModel)
}
