// Stand-in for the Godot engine's plugin API: the base class, its signal description and the
// annotation that marks the methods Godot calls by name.
package org.godotengine.godot.plugin

import android.app.Activity
import android.util.Log
import org.godotengine.godot.Godot

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class UsedByGodot

class SignalInfo(val name: String, vararg val types: Class<*>)

abstract class GodotPlugin(val godot: Godot) {
    val activity: Activity? get() = godot.activity

    abstract fun getPluginName(): String

    open fun getPluginSignals(): Set<SignalInfo> = emptySet()

    // As Godot does, a signal that is not registered or whose arguments don't match is refused.
    protected fun emitSignal(name: String, vararg args: Any) {
        val info = getPluginSignals().firstOrNull { it.name == name }
        if (info == null || info.types.size != args.size || info.types.indices.any { !info.types[it].isInstance(args[it]) }) {
            Log.e(getPluginName(), "Signal $name refused")
            return
        }
        godot.signals += name to args.toList()
    }
}
