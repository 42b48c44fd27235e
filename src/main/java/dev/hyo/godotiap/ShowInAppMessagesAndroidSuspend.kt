/*
 * Turns a JSON parameter string into Android in-app message categories, asks the store to show
 * in-app messages on the given activity, and returns a JSON string with success, response code and
 * purchase token, or with success false and the error message if anything throws.
 */
package dev.hyo.godotiap

import android.app.Activity
import dev.hyo.openiap.InAppMessageCategoryAndroid
import dev.hyo.openiap.InAppMessageParamsAndroid
import org.json.JSONObject

internal suspend fun showInAppMessagesAndroidSuspend(
    paramsJson: String,
    iap: GodotIap,
    activity: Activity,
): String = try {
    // Blank input becomes an empty object, so categories stays null instead of the parser
    // throwing.
    val safeParams = paramsJson.ifBlank { "{}" }
    val json = JSONObject(safeParams)
    val categoriesJson = json.optJSONArray("categories")
    val categories = categoriesJson?.let { array ->
        buildList {
            for (index in 0 until array.length()) {
                val value = array.optString(index, "")
                // Blank entries and names that fromJson returns null for are skipped without
                // error.
                value.ifBlank { null }?.let { raw ->
                    InAppMessageCategoryAndroid.fromJson(raw)?.let(::add)
                }
            }
        }
    }

    val result = iap.store.showInAppMessages(activity, InAppMessageParamsAndroid(categories))
    JSONObject().apply {
        put("success", true)
        put("responseCode", result.responseCode.toJson())
        put("purchaseToken", result.purchaseToken)
    }.toString()
} catch (error: Exception) {
    GodotIapLog.failure("showInAppMessagesAndroid", error)
    JSONObject().apply {
        put("success", false)
        put("error", error.message)
    }.toString()
}
