/*
 * Persists timer settings in MMKV through MmkvUtil under fixed string keys, so the values outlive
 * the process. The state is stored as gson JSON inside a StateWrapper, while the seconds and end
 * flag use MMKV primitives. hideNotification cancels a notification by id using the
 * application-wide context.
 */
package com.tj.power.supe.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.tj.power.supe.app.CJSDMyApplication
import com.tj.power.supe.ui.mulcall.gson.StateWrapper
import com.tj.power.supe.ui.mulcall.gson.gson
import com.tj.power.supe.util.MmkvUtil

object CJSDConfig {

    var timerState: CJSDTimerState
        get() {
            val stateString = MmkvUtil.getString("timer_state")
            // A missing or empty stored string falls back to Idle, so the first read never reaches
            // gson.
            if (TextUtils.isEmpty(stateString)) return CJSDTimerState.Idle
            // The setter writes a StateWrapper, so the stored JSON is parsed back through that
            // same wrapper type.
            val stateWrapper = gson.fromJson(stateString, StateWrapper::class.java)
            return stateWrapper.state
        }
        set(state) {
            val stateString = gson.toJson(StateWrapper(state))
            MmkvUtil.set("timer_state", stateString)
        }

    var timerSeconds: Int
        get() = MmkvUtil.getInt("timer_seconds")
        set(time) {
            MmkvUtil.set("timer_seconds", time)
        }

    var timerEnd: Boolean
        get() = MmkvUtil.getBoolean("timer_end")
        set(isEnd) {
            MmkvUtil.set("timer_end", isEnd)
        }

    const val TIMER_NOTIF_ID = 9999

    /**
     * The call works from any caller because the system service comes from the application
     * context.
     */
    fun hideNotification(id: Int) {
        val notificationManager =
            CJSDMyApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

}
