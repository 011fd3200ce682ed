/*
 * Runs the battery screens end to end inside Robolectric. Each test sends sticky
 * ACTION_BATTERY_CHANGED broadcasts through battery, opens a screen with start or the home
 * fragment with home, and reads labels and the next started intent. Screens are never chained
 * automatically. A test checks the intent a screen started, then builds the target itself, passing
 * that intent when the target needs its extras. Timed steps advance by idling the main looper or,
 * where RxJava's computation scheduler is used, through a TestScheduler installed per test and
 * removed in reset.
 */
package com.tj.power.supe.home

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.home.*
import com.tj.power.supe.ui.phonecool.PhoneColingFinshActivityCJSD
import com.tj.power.supe.ui.phonecool.PhoneCoolingActivityCJSD
import com.tj.power.supe.util.ChargingHistoryUtils
import com.tj.power.supe.util.MmkvUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Fetched on each use because Robolectric gives each test a fresh Application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun noServer() {
        // supe.appHost is a JVM-wide property that HomeUpdateTest also sets. Resetting it before
        // each test keeps a previous test's server address from leaking in.
        System.setProperty("supe.appHost", "http://127.0.0.1:9/")
    }

    @After
    fun reset() {
        // Removes the TestScheduler handler that the j6 tests install, so later tests get the
        // normal computation scheduler.
        RxJavaPlugins.reset()
        // Clears the global Koin context, which is not tied to a single test's Application.
        stopKoin()
    }

    /**
     * With 0 ms it still runs every task already due. Larger values move the looper clock forward
     * so delayed posts fire.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The default health 2 equals BATTERY_HEALTH_GOOD. Temperature is in tenths of a degree, so
     * 310 is 31.0°C, and plugged 0 means running on battery.
     */
    private fun battery(level: Int, plugged: Int = 0, health: Int = 2, temp: Int = 310) {
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
        // The sticky broadcast is delivered through the main looper, so receivers see the new
        // state only after this idle.
        idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Builds the activity with the given intent, or a plain explicit one by default, and returns
     * it after create, start and resume.
     */
    private fun <T : Activity> start(c: Class<T>, intent: Intent = Intent(app, c)): T =
        Robolectric.buildActivity(c, intent).setup().get()

    private fun home(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so the fragment's AppCompat views inflate under AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        // commitNow attaches the fragment and creates its views synchronously, so findViewById
        // works right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragmentNewCJSD()).commitNow()
        idle()
        return host
    }

    /**
     * Sets the write-settings app-op for this app's uid in the shadow AppOpsManager. MODE_ERRORED
     * is the denied case.
     */
    private fun canWrite(on: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName,
        if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
    )

    /**
     * Removes and returns the oldest intent this activity started, or null. Each call consumes one
     * intent.
     */
    private fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun j1HomeFollowsBatteryBroadcastsAndOpensChargingOnPlugIn() {
        // The level is broadcast before the fragment exists, so the tip must come from the sticky
        // value when the fragment opens.
        battery(37)
        val host = home()
        assertEquals("预计可用6小时10分钟", text(host, R.id.tv_power_tip)) // as soon as it opens
        // The remaining labels are asserted only after a broadcast arrives while the fragment is
        // showing.
        battery(37)
        assertEquals("37", text(host, R.id.tv_electricity_top))
        // The expected texts come to ten minutes per percent. 37% is 370 minutes, or 6h10m, and
        // 80% is 800 minutes, or 13h20m.
        assertEquals("6小时10分钟", text(host, R.id.tv_time1))
        assertEquals("预计可用6小时10分钟", text(host, R.id.tv_power_tip))
        battery(80)
        assertEquals("80", text(host, R.id.tv_electricity_top))
        assertEquals("13小时20分钟", text(host, R.id.tv_time1))
        // The 310 sent by battery is stored as 31.0, a tenth of the broadcast value.
        assertEquals(31.0, CJSDAConfig.getInstance().tem, 0.0)
        battery(80, BatteryManager.BATTERY_PLUGGED_AC)
        // Plugging in makes the home screen start the charging screen. The tip then shows the time
        // to full: 20 missing percent is 200 minutes, or 3h20m.
        assertEquals(ChargingPowerActivityCJSD::class.java.name, next(host)!!.component!!.className)
        assertEquals("预计需要3小时20分钟充满", text(host, R.id.tv_power_tip))
        battery(100, BatteryManager.BATTERY_PLUGGED_AC)
        assertEquals("已充满", text(host, R.id.tv_time1))
    }

    @Test
    fun j3ChargingScreenShowsEstimateRecordsHistoryAndClosesOnUnplug() {
        battery(40, BatteryManager.BATTERY_PLUGGED_USB)
        // The counter is read first so the check is for an increase of one, not an absolute value.
        val count = MmkvUtil.getInt("open_power_charging_count")
        val a = start(ChargingPowerActivityCJSD::class.java)
        assertEquals("40%", text(a, R.id.tv_electricity))
        // Here 40% shows 600 minutes, which is fifteen minutes per percent rather than the home
        // screen's ten.
        assertEquals("10小时0分钟", text(a, R.id.tv_available_time))
        assertEquals(count + 1, MmkvUtil.getInt("open_power_charging_count"))
        // Opening the screen while plugged in records exactly one history entry.
        assertEquals(1, ChargingHistoryUtils.getHistorys().size)
        // battery(41) defaults to plugged 0, so this is an unplug, after which the screen
        // finishes.
        battery(41)
        assertTrue(a.isFinishing)
    }

    @Test
    fun j4HistoryCalendarMarksChargedDays() {
        // An entry stamped now marks today as a charging day for the calendar.
        ChargingHistoryUtils.updateHistory(System.currentTimeMillis(), 90)
        battery(50)
        val a = start(ChargingHistoryActivityCJSD::class.java)
        battery(50)
        // Only the ending is checked, since the start of the text depends on the current month.
        assertTrue(text(a, R.id.tv_month).endsWith("月健康充电1天"))
        // 50% at ten minutes per percent is 500 minutes, or 8h20m.
        assertEquals("预计可用8小时20分钟", text(a, R.id.tv_time))
        assertEquals("50%", text(a, R.id.tv_percent))
        val list = a.findViewById<RecyclerView>(R.id.recycle_view)
        // Measure and layout make the calendar create its child views. first() fails if no
        // laid-out child shows today's day number.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_grade).text == today.toString() }
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.iv_is_charging).visibility)
    }

    @Test
    fun j5LifeWarnLeadsToHealthCheck() {
        val warn = start(BatteryLifeWarnActivityCJSD::class.java)
        warn.findViewById<View>(R.id.tv_jiance).performClick()
        assertEquals(BatteryHealthyActivityCJSD::class.java.name, next(warn)!!.component!!.className)
        // The stored count 3 appears on the health screen as "3次".
        MmkvUtil.set("open_power_charging_count", 3)
        // 425 is 42.5°C, and the screen is expected to show "42°C", so the fraction is dropped
        // rather than rounded up.
        battery(66, health = BatteryManager.BATTERY_HEALTH_OVERHEAT, temp = 425)
        val a = start(BatteryHealthyActivityCJSD::class.java)
        assertEquals("较差", text(a, R.id.tv_health))
        assertEquals("3次", text(a, R.id.tv_charging_count))
        assertEquals("42°C", text(a, R.id.tv_temp))
        assertEquals("4200mV", text(a, R.id.tv_voltage))
        // plugged defaults to 0, so the charging way reads as discharging.
        assertEquals("放电中", text(a, R.id.tv_charging_way))
    }

    @Test
    fun j5HealthCheckShowsTheLevelAfterRecreate() {
        battery(66)
        // recreate destroys and rebuilds the activity as a configuration change would. The new
        // instance must still show the level.
        val controller = Robolectric.buildActivity(BatteryHealthyActivityCJSD::class.java).setup()
        controller.recreate(); idle()
        assertEquals("正在放电：66%", text(controller.get(), R.id.tv_percent))
    }

    @Test
    fun j4HistoryEstimateFollowsTheLevelAfterRecreate() {
        battery(50)
        val controller = Robolectric.buildActivity(ChargingHistoryActivityCJSD::class.java).setup()
        controller.recreate(); idle()
        assertEquals("预计可用8小时20分钟", text(controller.get(), R.id.tv_time))
    }

    @Test
    fun j8CustomModeKeepsManualBrightnessAtTopLevel() {
        MmkvUtil.set("light_level", 3)
        val a = start(ModeCustomActivityCJSD::class.java)
        assertEquals(3, MmkvUtil.getInt("light_level"))
        // Checks that the brightness mode is manual once the custom mode screen opens with level 3
        // stored.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
            Settings.System.getInt(a.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
    }

    @Test
    fun j6OptimiseAsksWritePermissionThenRunsStepsToResult() {
        // The TestScheduler replaces RxJava's computation scheduler, so timed steps on it run only
        // when advanceTimeBy is called.
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        // Write permission denied and no earlier refusal stored, so the tap shows the permission
        // dialog.
        canWrite(false)
        MmkvUtil.set("isRefuse", false)
        val host = home()
        host.findViewById<View>(R.id.iv_home_dcyc).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Confirming the dialog sends the user to the system write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next(host)!!.action)
        canWrite(true)
        // After the app-op is granted, the return from settings is simulated by calling the
        // fragment's result callback directly.
        host.supportFragmentManager.fragments[0].onActivityResult(999, 0, null)
        val opt = next(host)!!
        assertEquals(OptimizeBatteryActivityCJSD::class.java.name, opt.component!!.className)

        val a = start(OptimizeBatteryActivityCJSD::class.java)
        // Five seconds of scheduler time let the optimise steps run, and idle then delivers what
        // they post to the main looper.
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS); idle()
        // The steps are expected to leave a 15000 ms screen-off timeout and brightness 63.
        assertEquals(15000, Settings.System.getInt(a.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(63, Settings.System.getInt(a.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(OptFinishActivityCJSD::class.java.name, next(a)!!.component!!.className)
        val fin = start(OptFinishActivityCJSD::class.java)
        fin.findViewById<View>(R.id.tv_detail).performClick()
        assertEquals(PhoneDetailActivityCJSD::class.java.name, next(fin)!!.component!!.className)
        val detail = start(PhoneDetailActivityCJSD::class.java)
        assertEquals(android.os.Build.MODEL, text(detail, R.id.tv_model))
    }

    @Test
    fun j6OptimiseStopsWhenItsScreenIsDestroyed() {
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        MmkvUtil.set("bluetooth", true)
        val controller = Robolectric.buildActivity(OptimizeBatteryActivityCJSD::class.java).setup()
        // One second in, the screen is torn down before the later steps are due.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS); idle()
        controller.pause().stop().destroy()
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS); idle()
        // The bluetooth flag is still true and no finish screen was started, so steps pending at
        // destroy did not run.
        assertTrue(MmkvUtil.getBoolean("bluetooth"))
        assertNull(next(controller.get()))
    }

    @Test
    fun j6RefusalIsRemembered() {
        canWrite(false)
        val host = home()
        host.findViewById<View>(R.id.iv_home_dcyc).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(MmkvUtil.getBoolean("isRefuse"))
        // Two seconds of looper time pass before the second tap.
        idle(2000)
        host.findViewById<View>(R.id.iv_home_dcyc).performClick()
        // After a refusal, the second tap shows only a toast pointing to system settings.
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j7CoolingScansThenShowsResult() {
        val a = start(PhoneCoolingActivityCJSD::class.java)
        idle(2000)
        // Two seconds after opening, the scan list holds 14 rows.
        assertEquals(14, a.findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter!!.itemCount)
        // Fourteen more seconds end the scan and start the result screen with type 1.
        idle(14000)
        val result = next(a)!!
        assertEquals(1, result.getIntExtra("type", 0))
        // The cooling start time must have been stored during this test, within the last minute.
        assertTrue(System.currentTimeMillis() - MmkvUtil.getLong("start_cooling_time") < 60_000)
        // tem is set directly to 45.0. A drop of either 4 or 5 degrees is accepted.
        CJSDAConfig.getInstance().tem = 45.0
        battery(70)
        val fin = start(PhoneColingFinshActivityCJSD::class.java, result)
        assertEquals("70%", text(fin, R.id.tv_electricity))
        assertTrue(text(fin, R.id.tv_tem) in setOf("成功降温4°C", "成功降温5°C"))
        // A second scan right after the first leads to type 0 after three seconds.
        val again = start(PhoneCoolingActivityCJSD::class.java)
        idle(3000)
        assertEquals(0, next(again)!!.getIntExtra("type", 1))
    }

    @Test
    fun j11SpeedScreenLeadsToFinishWithOtherFeatures() {
        val speed = start(PhoneSpeedActivityCJSD::class.java)
        idle(2000)
        val toFinish = next(speed)!!
        // from_statu 2 is what the speed screen passes to the finish screen.
        assertEquals(2, toFinish.getIntExtra("from_statu", 0))
        val fin = start(FinishActivityCJSD::class.java, toFinish)
        assertEquals("已为您成功加速20%", text(fin, R.id.tv_style_ok))
        val list = fin.findViewById<RecyclerView>(R.id.recycle_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // The finish screen lists two other features.
        assertEquals(2, list.adapter!!.itemCount)
        list.getChildAt(0).findViewById<View>(R.id.tv_btn).performClick()
        assertEquals(BatteryOptActivityCJSD::class.java.name, next(fin)!!.component!!.className)
        // Tapping the first item records "3,11" under finishitemIds in SPUtils.
        assertEquals("3,11", com.tj.power.supe.util.SPUtils.getInstance().getString("finishitemIds", ""))
        val opt = start(BatteryOptActivityCJSD::class.java)
        // After two idles of 3.1 seconds, the battery-opt screen has started its next screen with
        // from_statu 3.
        idle(3100); idle(3100)
        assertEquals(3, next(opt)!!.getIntExtra("from_statu", 0))
    }
}
