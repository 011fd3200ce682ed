/*
 * Tests the call reminder. CJSDMulCallFragment collects a style, a caller and a number, and a
 * countdown held in CJSDConfig.timerState starts CJSDReminderActivity when it runs out. The
 * countdown is driven by EventBus posts of CJSDTimerState values and ticks on the main looper,
 * which the tests advance in whole seconds. If the process goes to the background during a
 * countdown, CJSDTimerService shows a notification until the process returns. Robolectric only
 * records started intents, so screens and the service are built by hand from them.
 */
package com.tj.power.supe.mulcall

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.tj.power.supe.R
import com.tj.power.supe.ui.mulcall.CJSDConfig
import com.tj.power.supe.ui.mulcall.CJSDMulCallFragment
import com.tj.power.supe.ui.mulcall.CJSDReminderActivity
import com.tj.power.supe.ui.mulcall.CJSDSelectStyleActivity
import com.tj.power.supe.ui.mulcall.CJSDStartTimeActivity
import com.tj.power.supe.ui.mulcall.CJSDTimerService
import com.tj.power.supe.ui.mulcall.CJSDTimerState
import com.tj.power.supe.ui.mulcall.CJSDTimerState.*
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MulCallTest {
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so AppCompat finds an AppCompat theme when it
            // sets up the window.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: ActivityController<Host>
    /**
     * The root view of the activity's window, searched by click.
     */
    private lateinit var tab: View

    @After
    fun tearDown() = stopKoin()

    @Before
    fun setUp() {
        // Every MediaPlayer source reports a 1000 ms duration with no preparation delay, so rings
        // can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    private fun openTab() {
        host = Robolectric.buildActivity(Host::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CJSDMulCallFragment()).commitNow()
        idle()
        tab = host.get().findViewById<View>(R.id.rl_mulcall_top).rootView
    }

    /**
     * ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, so the test can push process start
     * and stop events itself.
     */
    private fun process(event: Lifecycle.Event) {
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(event)
        idle()
    }

    private fun click(id: Int) {
        tab.findViewById<View>(id).performClick()
        idle()
    }

    private fun typeInDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText(text)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        idle()
    }

    private fun cell(activity: android.app.Activity, list: Int, position: Int) {
        // Idling first lets the list lay out, so a holder exists at the position.
        idle()
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun reminderRingsAfterTheDelayWithTypedCallerAndStyle() {
        openTab()
        click(R.id.rl_select_style)
        // The fragment opened the style picker for a result. Its intent is reused so the result is
        // delivered to the same request.
        val pick = shadowOf(host.get()).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CJSDSelectStyleActivity::class.java, pick.intent).setup().get()
        // Position 2 is the third style, and the reminder later shows icon_style_big_3.
        cell(picker, R.id.rcv_style, 2)
        picker.findViewById<View>(R.id.tv_save).performClick()
        shadowOf(host.get()).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        click(R.id.rl_select_people)
        typeInDialog("王总")
        click(R.id.rl_select_number)
        typeInDialog("13912345678")
        // Drops the activities started so far, so the next one found is the reminder.
        shadowOf(app).clearNextStartedActivities()
        click(R.id.tv_ml_click)

        // Four seconds in, nothing has started. One more second and the reminder starts from the
        // application context.
        idle(4)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(1)
        val call = shadowOf(app).nextStartedActivity
        val reminder = Robolectric.buildActivity(CJSDReminderActivity::class.java, call).setup().get()
        assertEquals("王总", reminder.findViewById<TextView>(R.id.tv_people).text.toString())
        assertEquals("13912345678", reminder.findViewById<TextView>(R.id.tv_number).text.toString())
        val image = reminder.findViewById<ImageView>(R.id.iv_style).drawable
        assertEquals(R.mipmap.icon_style_big_3, shadowOf(image).createdFromResId)
    }

    @Test
    fun reminderRingsVibratesAndClosesOnAccept() {
        val intent = Intent(app, CJSDReminderActivity::class.java)
            .putExtra("people", "妈妈").putExtra("number", "1").putExtra("voice", true)
            .putExtra("vibration", true).putExtra("style", 2)
        val controller = Robolectric.buildActivity(CJSDReminderActivity::class.java, intent).setup()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        // The vibration pattern alternates 100 ms and 200 ms values.
        assertArrayEquals(longArrayOf(100, 200, 100, 200), vibrator.pattern)
        controller.get().findViewById<View>(R.id.ll_call_accept).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        // Destroying the screen stops the vibration.
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun reminderReleasesItsRingOnClose() {
        val intent = Intent(app, CJSDReminderActivity::class.java).putExtra("voice", true)
        val controller = Robolectric.buildActivity(CJSDReminderActivity::class.java, intent).setup()
        // The private field is read by reflection so the player can still be inspected after the
        // activity is gone.
        val player = ReflectionHelpers.getField<MediaPlayer>(controller.get(), "mMediaPlayer")
        idle(2) // the ring has played to its end
        controller.get().findViewById<View>(R.id.ll_call_refuse).performClick()
        controller.pause().stop().destroy()
        // END is the state after release, so closing the screen released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun backgroundDuringCountdownShowsNotificationUntilForeground() {
        openTab()
        // The process is started first, so the later ON_STOP is a real move to the background.
        process(Lifecycle.Event.ON_START)
        click(R.id.tv_ml_click)
        idle(2)
        process(Lifecycle.Event.ON_STOP)
        // Only the start request is recorded, so the service is built from that intent and run
        // through onCreate and onStartCommand here.
        val start = shadowOf(app).nextStartedService
        assertEquals(CJSDTimerService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(CJSDTimerService::class.java, start).create().startCommand(0, 1).get()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(notifications.getNotification(CJSDConfig.TIMER_NOTIF_ID))

        // Returning to the foreground stops the service and cancels its notification.
        process(Lifecycle.Event.ON_START)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(notifications.getNotification(CJSDConfig.TIMER_NOTIF_ID))
    }

    @Test
    fun emptyCallerNameIsRefused() {
        openTab()
        click(R.id.rl_select_people)
        // An empty name keeps the dialog open and shows a toast instead.
        typeInDialog("")
        assertEquals("请输入来电人!", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pickersReturnTheChosenValues() {
        val time = Robolectric.buildActivity(CJSDStartTimeActivity::class.java,
            Intent(app, CJSDStartTimeActivity::class.java).putExtra("time", 5)).setup().get()
        // Row 3 comes back as selectTime 30, with result code 102.
        cell(time, R.id.rcv_time_item, 3)
        assertEquals(102, shadowOf(time).resultCode)
        assertEquals(30, shadowOf(time).resultIntent.getIntExtra("selectTime", 0))

        // a preselected style comes back when saved without a tap
        val style = Robolectric.buildActivity(CJSDSelectStyleActivity::class.java,
            Intent(app, CJSDSelectStyleActivity::class.java).putExtra("style", 3)).setup().get()
        style.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(103, shadowOf(style).resultCode)
        assertEquals(3, shadowOf(style).resultIntent.getIntExtra("selectStyle", 0))
    }

    @Test
    fun pauseOrIdleStopsTheCountdown() {
        // Start(3, ...) ticks once per second, so one second later the state is Running(2, ...).
        EventBus.getDefault().post(Start(3, "a", "1", false, false, 1))
        idle(1)
        assertEquals(Running(2, "a", "1", false, false, 1), CJSDConfig.timerState)
        EventBus.getDefault().post(Pause(2, "a", "1", false, false, 1))
        // Five more seconds leave it at Paused(2, ...), so no tick happened while paused.
        idle(5)
        assertEquals(Paused(2, "a", "1", false, false, 1), CJSDConfig.timerState)

        EventBus.getDefault().post(Start(2, "a", "1", false, false, 1))
        idle(1)
        // Idle is posted before the remaining two seconds run out.
        EventBus.getDefault().post(Idle)
        idle(5)
        assertSame(Idle, CJSDConfig.timerState)
        // No reminder was started, so Idle cancelled the countdown.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun everyStateKindRoundTripsThroughStorage() {
        // With nothing stored, the getter yields Idle.
        assertSame(Idle, CJSDConfig.timerState)
        val states = listOf<CJSDTimerState>(
            Start(5, "a", "1", true, false, 2), Running(4, "b", "2", false, true, 3),
            Pause(3, "c", "3", true, true, 4), Paused(3, "d", "4", false, false, 1),
            Finish(0, "e", "5", true, false, 2), Finished, Idle
        )
        // Every kind, including the objects Finished and Idle, is stored and read back equal.
        for (state in states) {
            CJSDConfig.timerState = state
            assertEquals(state, CJSDConfig.timerState)
        }
    }
}
