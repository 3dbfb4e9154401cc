/*
 * Registers SignUpViewModel with Koin, which resolves its constructor arguments on creation.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.auth.SignUpViewModel

private val SignUpViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::SignUpViewModel)
}
