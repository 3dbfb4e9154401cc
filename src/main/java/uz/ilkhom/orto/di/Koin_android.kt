/*
 * Registers Android singletons in a Koin module, each built from androidContext(), so Koin must be
 * started with an Android context first. Interfaces are bound to Android implementations, and the
 * Ktor engine is OkHttp with a Chucker interceptor.
 */
package uz.ilkhom.orto.di

import com.chuckerteam.chucker.api.ChuckerInterceptor
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import uz.ilkhom.orto.data.local.AndroidConnectivityObserver
import uz.ilkhom.orto.data.local.ConnectivityObserver
import uz.ilkhom.orto.data.local.DatabaseDriverFactory
import uz.ilkhom.orto.data.remote.AndroidPlatformInfo
import uz.ilkhom.orto.data.remote.PlatformInfo
import uz.ilkhom.orto.notifications.AndroidReminderScheduler
import uz.ilkhom.orto.notifications.ReminderScheduler

fun platformModule(): Module = module {
    // Registered under its concrete type, unlike the interface bindings below it.
    single { DatabaseDriverFactory(androidContext()) }
    single<ConnectivityObserver> { AndroidConnectivityObserver(androidContext()) }
    single<PlatformInfo> { AndroidPlatformInfo(androidContext()) }
    single<ReminderScheduler> { AndroidReminderScheduler(androidContext()) }
    // Ktor engine: OkHttp with the Chucker HTTP inspector interceptor.
    single<HttpClientEngine> {
        // Built once, because single creates the engine only one time per Koin container.
        val chucker = ChuckerInterceptor.Builder(androidContext()).build()
        OkHttp.create {
            addInterceptor(chucker)
        }
    }
}
