// Stand-in for the Godot engine object, which runs only inside the engine on a device: it holds the
// Activity and receives the signals that its plugins emit.
package org.godotengine.godot

import android.app.Activity

class Godot(val activity: Activity?) {
    /**
     * Signals are only recorded here; the engine instead delivers them to connected script
     * callbacks.
     */
    val signals = mutableListOf<Pair<String, List<Any>>>()
}
