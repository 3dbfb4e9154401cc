/*
 * Abstracts network reachability as a Boolean stream, where true means online.
 */
package uz.ilkhom.orto.data.local

import kotlinx.coroutines.flow.Flow

/** Network-reachability signal. */
interface ConnectivityObserver {
    val isOnline: Flow<Boolean>
}
