/*
 * Converts a parsed JSONObject into plain Kotlin maps and lists that Godot can take.
 */
package dev.hyo.godotiap

import org.json.JSONArray
import org.json.JSONObject

internal class JsonBridge {
    // Nested objects become maps and arrays lists; JSON nulls are left out.
    fun objectToMap(json: JSONObject): Map<String, Any> = GodotIapHelper.sanitizeDictionary(toValue(json) as Map<*, *>)

    private fun toValue(value: Any): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toValue(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        // JSONObject.NULL is a sentinel object, not Kotlin null; turning it into null lets
        // sanitizeDictionary drop it.
        JSONObject.NULL -> null
        else -> value
    }
}
