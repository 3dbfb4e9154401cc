/*
 * Registers HomeViewModel in Koin, which supplies its constructor dependencies.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.home.HomeViewModel

private val HomeViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::HomeViewModel)
}
