/*
 * Plays a metronome click through SoundPool, driven by calls from Flutter over a MethodChannel.
 * onCreate builds the pool and loads six samples, whose IDs are kept in the fields. A "play" call
 * picks a middle/light pair by sound name and replaces the timer with one whose period comes from
 * the tempo. "stop" cancels the timer, resets the beat count and rebuilds the pool. onDestroy
 * cancels the timer and frees the pool.
 */
package com.apps.okfoxy.dev.MyMetronomeTimer

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.Timer

class MainActivity : FlutterActivity() {
    private val CHANNEL = "get_sound"
    /**
     * Each of these fields holds a SoundPool sample ID from loadSound. They are reassigned after
     * every stop, because a rebuilt pool hands out new IDs.
     */
    var middleWood: Int = 0
    var lightWood: Int = 0
    var middleCowbell: Int = 0
    var lightCowbell: Int = 0
    var middleMarimba: Int = 0
    var lightMarimba: Int = 0

    lateinit var soundPool: SoundPool
    lateinit var metronome: Timer


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        GeneratedPluginRegistrant.registerWith(this)

        val handler = Handler()
        // Only the first, empty timer uses this starting period; each play call overwrites it from
        // the tempo.
        var interval = 1463L

        // The timer is created here with an empty body so that metronome is already set when play
        // and onDestroy call cancel on it.
        metronome = kotlin.concurrent.timer(initialDelay = 0,
                                            period = interval) {
        }


        // Both lambdas share this count. Only stop resets it, so a second play without a stop
        // carries on counting and can shift which beats are accented.
        var beatCount = 0

        soundPool = createSoundPool()
        loadSound()

        MethodChannel(flutterView, CHANNEL).setMethodCallHandler { call, result ->

            val sound = call.argument<Any>("sound").toString()

            val tempo: Int?  = call.argument("tempo")
            val timeSignature: Int?  = call.argument("timeSignature")

            if (call.method == "play") {

                var middleClick:Int
                var lightClick:Int

                // Any unrecognised sound name also uses the wood pair.
                if (sound == "click_middle_wood") {
                    middleClick = middleWood
                    lightClick = lightWood
                }
                else if (sound == "middle_cowbell") {
                    middleClick = middleCowbell
                    lightClick = lightCowbell
                }
                else if (sound == "middle_marimba") {
                    middleClick = middleMarimba
                    lightClick = lightMarimba
                }
                else {
                    middleClick = middleWood
                    lightClick = lightWood
                }

                // The result is milliseconds per beat, using integer division. For example, tempo
                // 120 gives 500 ms and tempo 7 gives 8571 ms. A missing tempo throws at the !!,
                // and a tempo of 0 throws on division.
                interval = (60000 / tempo!!).toLong()
                // The old timer is cancelled first, so only one timer posts clicks at a time.
                metronome.cancel()


                metronome = kotlin.concurrent.timer(initialDelay = 0,
                                                    period = interval) {
                    // The timer body runs on a background thread. Posting to the Handler made in
                    // onCreate runs play() and the beatCount update on the main thread.
                    handler.post {
                        // Beats that start a measure use the accent sound
                        if (timeSignature != null) {
                            // 999 gives no measure grouping: every beat plays middleClick.
                            if (timeSignature != 999) {
                                // With timeSignature 4, counts 0, 4, 8… play lightClick and the
                                // rest play middleClick. A value of 0 divides by zero.
                                if (beatCount % timeSignature == 0) {
                                    soundPool.play(lightClick, 1f, 1f, 0, 0, 1f)
                                }
                                else {
                                    soundPool.play(middleClick, 1f, 1f, 0, 0, 1f)
                                }
                            }
                            else {
                                soundPool.play(middleClick, 1f, 1f, 0, 0, 1f)
                            }
                        }
                        else {
                            soundPool.play(middleClick, 1f, 1f, 0, 0, 1f)
                        }
                        beatCount += 1
                    }
                }

            } else {
                if (call.method == "stop") {
                    soundPool.release()
                    metronome.cancel()
                    beatCount = 0
                    // A fresh pool plus loadSound refreshes the ID fields, which the next play
                    // call reads when it picks its sounds.
                    soundPool = createSoundPool()
                    loadSound()
                } else {
                    result.notImplemented()
                }

            }

        }

    }

    /**
     * The timer is cancelled before the pool is released, so no new ticks are scheduled against
     * the released pool.
     */
    override fun onDestroy() {
        metronome.cancel()
        soundPool.release()
        super.onDestroy()
    }

    private fun createSoundPool(): SoundPool {
        val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        return SoundPool.Builder()
                .setAudioAttributes(attrs)
                .setMaxStreams(6)
                .build()
    }

    private fun loadSound(){
        // SoundPool.load returns an ID at once while decoding goes on in the background, so a play
        // call made straight away may find the sample not yet ready.
        middleWood = soundPool.load(this, R.raw.click_middle_wood, 1)
        lightWood = soundPool.load(this, R.raw.click_light_wood, 1)
        middleCowbell = soundPool.load(this, R.raw.middle_cowbell, 1)
        lightCowbell = soundPool.load(this, R.raw.light_cowbell, 1)
        middleMarimba = soundPool.load(this, R.raw.middle_marimba, 1)
        lightMarimba = soundPool.load(this, R.raw.light_marimba, 1)
    }


}
