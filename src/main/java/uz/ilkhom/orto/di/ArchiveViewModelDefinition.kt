/*
 * Registers ArchiveViewModel with Koin, which resolves its constructor arguments on creation.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.programs.ArchiveViewModel

private val ArchiveViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::ArchiveViewModel)
}
