/*
 * Registers NotificationsViewModel as a Koin ViewModel, with its constructor arguments resolved by
 * Koin.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.notifications.NotificationsViewModel

private val NotificationsViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::NotificationsViewModel)
}
