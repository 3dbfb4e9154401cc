/*
 * Declares ChatViewModel to Koin, which injects its constructor dependencies.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.chat.ChatViewModel

private val ChatViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::ChatViewModel)
}
