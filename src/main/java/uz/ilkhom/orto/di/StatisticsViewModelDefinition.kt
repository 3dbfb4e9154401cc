/*
 * Adds a Koin ViewModel definition for StatisticsViewModel, whose constructor dependencies Koin
 * resolves.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.statistics.StatisticsViewModel

private val StatisticsViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::StatisticsViewModel)
}
