/*
 * send hands a MethodCall straight to the handler stored under get_sound, and run polls the main
 * looper every 5 ms, reading ShadowSoundPool's private play list by reflection. seen carries over
 * between run calls so no click is reported twice, and it restarts when the activity swaps in a
 * new SoundPool.
 */
package com.apps.okfoxy.dev.MyMetronomeTimer

import android.os.Looper.getMainLooper
import android.util.SparseIntArray
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSoundPool.Playback
import org.robolectric.util.ReflectionHelpers.getField

// Does the app UI's part: launches MainActivity as Android does, sends the calls given in -Dcalls
// on get_sound, 2 s apart, and prints each click and what the channel answers.
@RunWith(RobolectricTestRunner::class)
class Start {
    /**
     * setup runs the lifecycle to resume, and send's !! throws if no handler is stored by then.
     */
    val activity: MainActivity = buildActivity(MainActivity::class.java).setup().get()
    private var seen = 0

    fun send(method: String, arguments: Map<String, Any> = mapOf()): String {
        var answer = "nothing"
        // Only a notImplemented call made before onMethodCall returns changes answer from nothing.
        activity.flutterView.handlers["get_sound"]!!.onMethodCall(MethodCall(method, arguments)) { answer = "not implemented" }
        return answer
    }

    // Idles the main looper for ms; returns the sounds played meanwhile, in order.
    fun run(ms: Long, each: (String) -> Unit = {}): List<String> {
        val played = ArrayList<String>()
        var pool = activity.soundPool
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(getMainLooper()).idle()
            if (pool !== activity.soundPool) { pool = activity.soundPool; seen = 0 }
            val plays = getField<List<Playback>>(shadowOf(pool), "playedSounds")
            val ids = getField<SparseIntArray>(shadowOf(pool), "idToRes")
            // A sound id the pool never loaded maps to 0 in the SparseIntArray, and
            // getResourceEntryName then throws.
            for (play in plays.drop(seen)) played.add(activity.resources.getResourceEntryName(ids[play.soundId]).also(each))
            seen = plays.size
        }
        return played
    }

    @Test
    fun start() {
        for (call in System.getProperty("calls", "").split(";").map { it.trim().split(" ") }) {
            // With -Dcalls="play tempo=600; stop", play gets tempo as the Int 600 and stop gets no
            // arguments. An unset property sends one call with an empty method name.
            val arguments = call.drop(1).associate { it.substringBefore("=") to it.substringAfter("=").let { v -> v.toIntOrNull() ?: v } }
            println("${call.joinToString(" ")}: channel answers ${send(call[0], arguments)}")
            val sent = System.currentTimeMillis()
            run(2000) { println("  ${System.currentTimeMillis() - sent} ms: $it") }
        }
    }
}
