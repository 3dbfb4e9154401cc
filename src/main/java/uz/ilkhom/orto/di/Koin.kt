/*
 * Builds the app's dependency graph with Koin and starts it. Shared objects (settings-backed
 * stores, the HTTP client, API wrappers, the database, repositories and coordinators) are declared
 * as singletons in one module. Screen view models are declared so that each owner gets its own
 * instance. `get()` resolves each constructor argument by its type when an object is first
 * requested. Declaration order therefore does not matter, but a cycle fails if it is resolved
 * during construction. `initKoin` loads this module together with `platformModule()`.
 */
package uz.ilkhom.orto.di

import com.russhwolf.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module
import uz.ilkhom.orto.data.local.CompletedScheduleStore
import uz.ilkhom.orto.data.local.DeviceIdStore
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.local.SessionManager
import uz.ilkhom.orto.data.local.TokenStore
import uz.ilkhom.orto.data.local.createDatabase
import uz.ilkhom.orto.data.remote.TokenRefresher
import uz.ilkhom.orto.data.remote.api.AuthApi
import uz.ilkhom.orto.data.remote.api.CatalogApi
import uz.ilkhom.orto.data.remote.api.ChatApi
import uz.ilkhom.orto.data.remote.api.DeviceTokenApi
import uz.ilkhom.orto.data.remote.api.NotificationApi
import uz.ilkhom.orto.data.remote.api.ProgramApi
import uz.ilkhom.orto.data.remote.api.PurchaseApi
import uz.ilkhom.orto.data.remote.api.ReferenceApi
import uz.ilkhom.orto.data.remote.api.UserApi
import uz.ilkhom.orto.data.remote.createHttpClient
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.data.repository.ChatRepository
import uz.ilkhom.orto.data.repository.ExerciseRepository
import uz.ilkhom.orto.data.repository.NotificationRepository
import uz.ilkhom.orto.data.repository.ProgramRepository
import uz.ilkhom.orto.data.repository.PurchaseRepository
import uz.ilkhom.orto.data.repository.ReferenceRepository
import uz.ilkhom.orto.data.repository.UserRepository
import uz.ilkhom.orto.data.sync.PendingSyncCoordinator
import uz.ilkhom.orto.notifications.NotificationNavigator
import uz.ilkhom.orto.notifications.ReminderPromptCoordinator
import uz.ilkhom.orto.push.PushTokenRegistrar
import uz.ilkhom.orto.ui.components.ToastManager
import uz.ilkhom.orto.ui.components.Toaster
import uz.ilkhom.orto.ui.screens.auth.ForgotPasswordViewModel
import uz.ilkhom.orto.ui.screens.auth.SignInViewModel
import uz.ilkhom.orto.ui.screens.auth.SignUpViewModel
import uz.ilkhom.orto.ui.screens.chat.ChatViewModel
import uz.ilkhom.orto.ui.screens.exercises.BuyExerciseViewModel
import uz.ilkhom.orto.ui.screens.exercises.ExerciseDetailViewModel
import uz.ilkhom.orto.ui.screens.exercises.ExercisesViewModel
import uz.ilkhom.orto.ui.screens.home.HomeViewModel
import uz.ilkhom.orto.ui.screens.notifications.NotificationsViewModel
import uz.ilkhom.orto.ui.screens.profile.ProfileViewModel
import uz.ilkhom.orto.ui.screens.programs.ArchiveViewModel
import uz.ilkhom.orto.ui.screens.programs.ExerciseStepsViewModel
import uz.ilkhom.orto.ui.screens.programs.MyPlanViewModel
import uz.ilkhom.orto.ui.screens.statistics.StatisticsViewModel

/**
 * Each `single` is built on first request and then reused. Every type passed to `get()` must have
 * exactly one binding here or in `platformModule()`.
 */
val commonModule: Module = module {
    // One shared `Settings` instance, so every consumer that asks for `Settings` reads and writes
    // the same key-value storage.
    single { Settings() }
    single { TokenStore(get()) }
    single { DeviceIdStore(get()) }
    single { LanguageManager(get()) }
    single { CompletedScheduleStore() }
    single { NotificationNavigator() }
    // Its five arguments are all filled by type lookup. Adding a constructor parameter needs one
    // more `get()` and a binding for that type.
    single {
        ReminderPromptCoordinator(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    // ToastManager — global toast bus.
    single { ToastManager() }
    single { Toaster(get(), get()) }
    // Any class that asks for `CoroutineScope` gets this app-wide scope. `SupervisorJob` keeps one
    // failed child from cancelling the scope and its other children. `Dispatchers.Default` keeps
    // that work off the main thread.
    single { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    single {
        SessionManager(
            get(),
            get(),
            get(),
            get(),
        )
    }
    // Refresh is resolved lazily, since the HttpClient itself depends on TokenRefresher.
    single {
        // The lambda captures the resolving scope and calls `get<AuthApi>()` only when a refresh
        // actually runs. Resolving `AuthApi` here instead would recurse through `TokenRefresher`,
        // then `AuthApi`, then `HttpClient`, then `TokenRefresher` again.
        TokenRefresher(get()) { refreshToken ->
            get<AuthApi>().refresh(refreshToken)
        }
    }
    // One client instance is shared by every `*Api` below, so its six resolved dependencies apply
    // to all requests.
    single { createHttpClient(get(), get(), get(), get(), get(), get()) }
    single { AuthApi(get()) }
    single { ReferenceApi(get()) }
    single { CatalogApi(get()) }
    single { NotificationApi(get()) }
    single { ProgramApi(get()) }
    single { PurchaseApi(get()) }
    single { UserApi(get()) }
    single { ChatApi(get()) }
    single { DeviceTokenApi(get()) }
    single { PushTokenRegistrar(get(), get(), get(), get(), get()) }
    // The database is opened once, and every repository that needs it shares the same handle.
    single { createDatabase(get()) }
    single { AuthRepository(get(), get(), get(), get(), get()) }
    single { ReferenceRepository(get()) }
    single { ExerciseRepository(get(), get()) }
    single { NotificationRepository(get()) }
    single { ProgramRepository(get(), get(), get(), get(), get()) }
    single { PurchaseRepository(get()) }
    single { UserRepository(get()) }
    single { ChatRepository(get()) }
    single { PendingSyncCoordinator(get(), get(), get()) }

    // `viewModelOf` fills every constructor parameter from the graph, so these view models take no
    // caller-supplied parameters.
    viewModelOf(::SignInViewModel)
    viewModelOf(::SignUpViewModel)
    viewModelOf(::ForgotPasswordViewModel)
    viewModelOf(::HomeViewModel)
    viewModelOf(::ProfileViewModel)
    viewModelOf(::MyPlanViewModel)
    viewModelOf(::ArchiveViewModel)
    viewModelOf(::StatisticsViewModel)
    viewModelOf(::NotificationsViewModel)
    viewModelOf(::ChatViewModel)
    // `params.get()` reads values that the caller passes when it injects the view model. This one
    // needs two such values, and a caller that omits them fails at resolution.
    viewModel { params -> ExercisesViewModel(params.get(), params.get(), get(), get()) }
    viewModel { params -> ExerciseDetailViewModel(params.get(), get(), get(), get()) }
    viewModel { params -> BuyExerciseViewModel(params.get(), get(), get(), get()) }
    viewModel { params -> ExerciseStepsViewModel(params.get(), get(), get(), get()) }
}

/**
 * `appDeclaration` runs before the modules load, so callers can register platform setup first.
 * `startKoin` throws if Koin is already started, so this must be called once per process.
 */
fun initKoin(appDeclaration: KoinApplication.() -> Unit = {}) {
    startKoin {
        appDeclaration()
        modules(commonModule, platformModule())
    }
}
