/*
 * Runs a foreground service that shows an ongoing countdown notification for the call reminder.
 * startTimerService starts it; onStartCommand posts the notification with the tick from
 * CJSDConfig.timerState. After that, each CJSDTimerState.Running posted on EventBus replaces the
 * notification under the same id, and a TimerStopService event removes it and stops the service.
 * The service is registered on EventBus from onCreate until onDestroy, so events reach it only
 * while it exists.
 */
package com.tj.power.supe.ui.mulcall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.tj.power.supe.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

fun startTimerService(context: Context) {
    val intent = Intent(context, CJSDTimerService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // On Android O and later a service started this way must call startForeground soon after,
        // which onStartCommand does at once.
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}

//后台倒计时通知服务
class CJSDTimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any state other than Running shows the text as 0s.
        val tick = (CJSDConfig.timerState as? CJSDTimerState.Running)?.tick ?: 0
        startForeground(CJSDConfig.TIMER_NOTIF_ID, buildNotification(tick))
        // START_NOT_STICKY means the system does not recreate the service if it is killed.
        return START_NOT_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CJSDTimerState.Running) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id as startForeground, so the text is updated in place rather than a
        // second notification appearing.
        notificationManager.notify(CJSDConfig.TIMER_NOTIF_ID, buildNotification(state.tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerStopService) {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun buildNotification(tick: Int): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every build.
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "来电提醒", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.iv_time_s)
            .setContentTitle("来电提醒")
            .setContentText("${tick}s后来电")
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "timer"
    }
}
