/*
 * Logs operation results at debug level, and failures with their stack trace at error level, under
 * one tag.
 */
package dev.hyo.godotiap

import android.util.Log

internal object GodotIapLog {
    private const val TAG = "GodotIap"

    fun result(operation: String, value: Any?) {
        Log.d(TAG, "$operation: $value")
    }

    fun failure(operation: String, error: Throwable) {
        Log.e(TAG, "$operation failed", error)
    }
}
