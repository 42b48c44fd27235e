/*
 * Converts a JSON props string to a map, normalizes it, builds provider verification props, runs
 * the verification and returns the sanitized result as JSON with success set to true; any
 * exception is logged and mapped to an error response.
 */
package dev.hyo.godotiap

import dev.hyo.openiap.VerifyPurchaseWithProviderProps
import org.json.JSONObject

internal suspend fun verifyPurchaseWithProviderSuspend(
    propsJson: String,
    iap: GodotIap,
): String = try {
    val json = JSONObject(propsJson)
    val jsonBridge = JsonBridge()
    val rawMap = jsonBridge.objectToMap(json)
    val normalized = normalizeVerifyPurchaseWithProviderProps(rawMap)
    // A null from fromJson means the normalized map did not form valid props, so it is thrown here
    // and reported through the catch below.
    val props = VerifyPurchaseWithProviderProps.fromJson(normalized)
        ?: throw IllegalArgumentException("Invalid verifyPurchaseWithProvider options")

    val result = iap.openIap.verifyPurchaseWithProvider(props)
    val sanitized = GodotIapHelper.sanitizeDictionary(result.toJson())
    val response = JSONObject(sanitized)
    response.put("success", true)
    response.toString().also {
        GodotIapLog.result("verifyPurchaseWithProvider", "verified")
    }
} catch (error: Exception) {
    GodotIapLog.failure("verifyPurchaseWithProvider", error)
    GodotIap.verifyPurchaseWithProviderErrorResponse(error.message ?: "Verification failed")
}
