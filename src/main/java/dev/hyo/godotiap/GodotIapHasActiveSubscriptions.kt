/*
 * Checks whether any subscription is active, optionally limited to ids passed as a JSON array
 * string, and returns JSON with "success" and "hasActive". On any exception both are false and an
 * "error" message is added.
 */
package dev.hyo.godotiap

import org.json.JSONArray
import org.json.JSONObject

internal class GodotIapHasActiveSubscriptions(
    private val subscriptionIdsJson: String?,
    private val iap: GodotIap,
) {
    suspend operator fun invoke(): String {
        return try {
            // Parse subscription IDs if provided
            val ids = if (subscriptionIdsJson != null) {
                val json = JSONArray(subscriptionIdsJson)
                (0 until json.length()).map { index -> json.getString(index) }.takeIf { it.isNotEmpty() }
            } else {
                null
            }

            val hasActive = iap.store.hasActiveSubscriptions(ids)
            GodotIapLog.result("hasActiveSubscriptions", hasActive)

            JSONObject().apply {
                put("success", true)
                put("hasActive", hasActive)
            }.toString()
        } catch (err: Exception) {
            GodotIapLog.failure("hasActiveSubscriptions", err)
            JSONObject().apply {
                put("success", false)
                put("hasActive", false)
                put("error", err.message)
            }.toString()
        }
    }
}
