/*
 * Builds a new billing module and store on each call and ties their fate to the outcome of one
 * connection attempt.
 */
package dev.hyo.godotiap

import android.app.Activity

import dev.hyo.openiap.InitConnectionConfig
import dev.hyo.openiap.OpenIapModule
import dev.hyo.openiap.store.OpenIapStore

internal class GodotIapInitConnection(
    private val activity: Activity,
    private val iap: GodotIap,
    private val config: InitConnectionConfig,
) {
    suspend operator fun invoke(): Boolean {
        val module = OpenIapModule(activity)
        val store = OpenIapStore(module)
        // Listeners are attached before connecting. On false or an exception they are detached
        // again, and iap keeps its previous module and store.
        iap.attachListeners(module, store)
        return try {
            val ok = store.initConnection(config)
            if (ok) {
                // Installed only after ok is true, so iap never points at a store that failed to
                // connect.
                iap.openIap = module
                iap.store = store
                true
            } else {
                // runCatching keeps a failing endConnection from replacing the false result or the
                // original exception.
                runCatching { store.endConnection() }
                iap.detachListeners(module, store)
                false
            }
        } catch (err: Exception) {
            runCatching { store.endConnection() }
            iap.detachListeners(module, store)
            // Rethrown after cleanup so that GodotIap.initConnection can log it and answer false.
            throw err
        }
    }
}
