/*
 * Declares ProfileViewModel to Koin, which fills its constructor parameters on creation.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.profile.ProfileViewModel

private val ProfileViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::ProfileViewModel)
}
