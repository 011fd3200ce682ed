/*
 * Models the timer's states as a closed set: Start, Pause and Finish carry a duration, Running and
 * Paused carry a tick, each with the same people, number, voice, vibration and style fields, while
 * Finished and Idle carry no data. Because the class is sealed, a when over it can be exhaustive.
 */
package com.tj.power.supe.ui.mulcall

sealed class CJSDTimerState {
    data class Start(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) :
        CJSDTimerState()

    data class Running(val tick: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) :
        CJSDTimerState()

    data class Pause(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) :
        CJSDTimerState()


    data class Paused(val tick: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) :
        CJSDTimerState()


    data class Finish(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) :
        CJSDTimerState()

    object Finished : CJSDTimerState()

    object Idle : CJSDTimerState()
}
