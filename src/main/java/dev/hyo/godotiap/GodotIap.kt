/*
 * Exposes in-app billing to Godot as methods the engine calls by name, each taking and returning
 * JSON strings. Purchase updates and errors from the billing module travel the other way, as JSON
 * strings emitted through the signals declared in getPluginSignals. initConnection builds and
 * installs the module and store that the other calls work on. Every call blocks the engine's
 * calling thread with runBlocking until its suspending work ends.
 */
package dev.hyo.godotiap

import dev.hyo.openiap.InitConnectionConfig
import dev.hyo.openiap.OpenIapModule
import dev.hyo.openiap.Purchase
import dev.hyo.openiap.PurchaseError
import dev.hyo.openiap.store.OpenIapStore
import kotlinx.coroutines.runBlocking
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.SignalInfo
import org.godotengine.godot.plugin.UsedByGodot
import org.json.JSONObject

/** The plugin class that Godot loads: each job takes and returns what Godot passes. */
class GodotIap(godot: Godot) : GodotPlugin(godot) {
    /**
     * Set only by a successful initConnection; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var openIap: OpenIapModule
    internal lateinit var store: OpenIapStore

    /**
     * Kept as fields so that detachListeners removes the very function instances that
     * attachListeners added; a new lambda would not match.
     */
    private val purchaseUpdatedListener: (Purchase) -> Unit = {
        emitSignal("purchase_updated", JSONObject(it.toJson()).toString())
    }
    private val purchaseErrorListener: (PurchaseError) -> Unit = {
        emitSignal("purchase_error", JSONObject(it.toJson()).toString())
    }

    override fun getPluginName() = "GodotIap"

    override fun getPluginSignals() = setOf(
        SignalInfo("products_fetched", String::class.java),
        SignalInfo("purchase_updated", String::class.java),
        SignalInfo("purchase_error", String::class.java),
    )

    internal fun emitSignal(name: String, arg: String) = super.emitSignal(name, arg)

    internal fun attachListeners(module: OpenIapModule, store: OpenIapStore) {
        module.purchaseUpdateListeners += purchaseUpdatedListener
        module.purchaseErrorListeners += purchaseErrorListener
    }

    internal fun detachListeners(module: OpenIapModule, store: OpenIapStore) {
        module.purchaseUpdateListeners -= purchaseUpdatedListener
        module.purchaseErrorListeners -= purchaseErrorListener
    }

    @UsedByGodot
    fun initConnection(): Boolean = runBlocking {
        try {
            // An Activity is required: with none, activity!! throws, and the catch turns that into
            // a logged false.
            GodotIapInitConnection(activity!!, this@GodotIap, InitConnectionConfig())()
        } catch (err: Exception) {
            GodotIapLog.failure("initConnection", err)
            false
        }
    }

    @UsedByGodot
    fun fetchProducts(requestJson: String): String =
        runBlocking { GodotIapFetchProducts(requestJson, this@GodotIap)() }

    @UsedByGodot
    fun hasActiveSubscriptions(subscriptionIdsJson: String?): String =
        runBlocking { GodotIapHasActiveSubscriptions(subscriptionIdsJson, this@GodotIap)() }

    @UsedByGodot
    fun showInAppMessagesAndroid(paramsJson: String): String =
        runBlocking { showInAppMessagesAndroidSuspend(paramsJson, this@GodotIap, activity!!) }

    @UsedByGodot
    fun verifyPurchaseWithProvider(propsJson: String): String =
        runBlocking { verifyPurchaseWithProviderSuspend(propsJson, this@GodotIap) }

    companion object {
        /**
         * For the message "bad" this gives {"success":false,"error":"bad"}.
         */
        internal fun verifyPurchaseWithProviderErrorResponse(message: String): String =
            JSONObject().apply {
                put("success", false)
                put("error", message)
            }.toString()
    }
}
