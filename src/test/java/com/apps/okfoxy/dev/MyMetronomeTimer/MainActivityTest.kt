/*
 * Checks the metronome only by the sound names Start collects over real-time windows: measure
 * accents, a new play replacing the old, fallbacks for odd arguments, and silence after stop or
 * destroy.
 */
package com.apps.okfoxy.dev.MyMetronomeTimer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val cowbell = mapOf("sound" to "middle_cowbell", "tempo" to 600, "timeSignature" to 3)

    @Test
    fun playAccentsEachMeasureAndANewPlayReplacesTheRunningOne() {
        val app = Start()
        app.send("play", cowbell)
        val first = app.run(350)
        app.send("play", cowbell)
        val second = app.run(350)
        // Six or more clicks in the second window would mean the old play still clicks beside the
        // new one. The check below indexes both lists together, so the beat count must carry on
        // across the replacement: with 4 clicks in first, second's first click is beat 4 and must
        // be middle_cowbell.
        assertTrue(first.size >= 3 && second.size < 6)
        (first + second).forEachIndexed { beat, sound ->
            assertEquals(if (beat % 3 == 0) "light_cowbell" else "middle_cowbell", sound)
        }
    }

    @Test
    fun timeSignature999OrNoneGivesOnlyTheMiddleSoundAndAnOtherSoundTheWoodPair() {
        // Map plus replaces a key and map minus drops it. Set equality demands both wood sounds,
        // so an unknown sound still gets its accent.
        for ((arguments, sounds) in listOf(
            cowbell + ("timeSignature" to 999) to setOf("middle_cowbell"),
            cowbell - "timeSignature" to setOf("middle_cowbell"),
            cowbell + ("sound" to "bell") to setOf("click_light_wood", "click_middle_wood"))) {
            val app = Start()
            app.send("play", arguments)
            assertEquals(sounds, app.run(450).toSet())
        }
    }

    @Test
    fun stopOrDestroySilencesAndTheNextPlayCountsFromZero() {
        val app = Start()
        app.send("play", cowbell)
        val clicks = app.run(250).size
        app.send("stop")
        val queued = app.run(50).size
        assertEquals(listOf<String>(), app.run(300))
        // Were the count not reset, the first beat would be beat clicks + queued, not a multiple of this.
        app.send("play", cowbell + ("timeSignature" to clicks + queued + 1))
        assertEquals("light_cowbell", app.run(100).first())
        app.activity.recreate()
        // Absorbs clicks posted before the destroy, as run(50) did after stop.
        app.run(50)
        assertEquals(listOf<String>(), app.run(300))
    }

    @Test
    fun anyOtherMethodIsNotImplemented() {
        assertEquals("not implemented", Start().send("pause"))
    }
}
