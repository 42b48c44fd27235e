/*
 * Loads the plugin only through reflection, so it relies on nothing but the class named in the
 * manifest and that class's @UsedByGodot methods.
 */
package dev.hyo.godotiap

import android.app.Activity
import java.io.File
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.UsedByGodot
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Does the Godot host's part: loads the plugin that the manifest registers, runs the calls in a
 * file ("method" or "method argument", one a line) and prints each result and every signal.
 */
@RunWith(RobolectricTestRunner::class)
class GodotIapExample {
    @Test
    fun run() {
        val manifest = File("src/main/AndroidManifest.xml").readText()
        // The name attribute must come directly before value. For
        // android:name="org.godotengine.plugin.v2.GodotIap"
        // android:value="dev.hyo.godotiap.GodotIap" the group is dev.hyo.godotiap.GodotIap, and
        // when nothing matches, the !! fails the run.
        val className = Regex("""org\.godotengine\.plugin\.v2\.\w+"\s+android:value="([\w.]+)"""")
            .find(manifest)!!.groupValues[1]
        val godot = Godot(Robolectric.buildActivity(Activity::class.java).setup().get())
        val plugin = Class.forName(className).getConstructor(Godot::class.java).newInstance(godot) as GodotPlugin
        // Passing -Dcalls=path runs another file instead of the default one.
        val calls = File(System.getProperty("calls") ?: "src/test/java/dev/hyo/godotiap/calls.txt")
        calls.readLines().filter { it.isNotBlank() }.forEach { line ->
            val name = line.substringBefore(' ')
            // The first annotated method with that name is taken; an unknown name throws
            // NoSuchElementException.
            val method = plugin.javaClass.methods.first { it.name == name && it.isAnnotationPresent(UsedByGodot::class.java) }
            // Everything after the first space is one argument, so a line reading
            // "hasActiveSubscriptions" on its own passes null.
            val result = if (method.parameterCount == 0) method.invoke(plugin) else method.invoke(plugin, line.substringAfter(' ', "").ifEmpty { null })
            println("> $line\n$result")
            godot.signals.forEach { (signal, args) -> println("signal $signal $args") }
            // Cleared after printing so each signal is listed under the call that emitted it.
            godot.signals.clear()
        }
    }
}
