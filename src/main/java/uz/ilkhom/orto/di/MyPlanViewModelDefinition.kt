/*
 * Lets Koin build MyPlanViewModel, resolving each constructor parameter from the container.
 */
package uz.ilkhom.orto.di

import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import uz.ilkhom.orto.ui.screens.programs.MyPlanViewModel

private val MyPlanViewModelDefinition: Module.() -> Unit = {
    viewModelOf(::MyPlanViewModel)
}
