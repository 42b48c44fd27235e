/*
 * Prepares nested data for Godot and JSONObject: every key becomes its toString, and null items in
 * lists are dropped as well.
 */
package dev.hyo.godotiap

internal object GodotIapHelper {
    // A copy fit for a Godot Dictionary and for JSONObject(map): null values are left out, nested
    // maps and lists sanitized the same way.
    fun sanitizeDictionary(map: Map<*, *>): Map<String, Any> =
        map.entries.mapNotNull { (key, value) -> sanitize(value)?.let { key.toString() to it } }.toMap()

    /**
     * Example: {1: null, 2: [null, "a"]} gives {"2": ["a"]}.
     */
    private fun sanitize(value: Any?): Any? = when (value) {
        is Map<*, *> -> sanitizeDictionary(value)
        is List<*> -> value.mapNotNull(::sanitize)
        else -> value
    }
}
