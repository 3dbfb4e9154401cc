/*
 * Turns Android default-network callbacks into a Flow that reports whether the device currently
 * has internet capability. The starting state is sent before the callback is registered. Each
 * later callback either re-reads the state or reports it directly, distinctUntilChanged drops
 * repeated values, and cancelling the collector unregisters the callback.
 */
package uz.ilkhom.orto.data.local

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class AndroidConnectivityObserver(context: Context) : ConnectivityObserver {
    private val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override val isOnline: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(currentlyOnline()) }
            override fun onLost(network: Network) { trySend(currentlyOnline()) }
            override fun onUnavailable() { trySend(false) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // Reads the capabilities handed to the callback instead of querying the manager
                // for the active network again.
                trySend(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            }
        }

        // Emit the current state once up front, then whenever it changes.
        trySend(currentlyOnline())
        manager.registerDefaultNetworkCallback(callback)
        // Each collector runs this block, so each one registers its own callback and unregisters
        // it when collection stops.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    private fun currentlyOnline(): Boolean {
        // Reports offline when there is no active network, or when no capabilities are known for
        // it.
        val network = manager.activeNetwork ?: return false
        val caps = manager.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
