/*
 * Runs the start flow under Robolectric: consent on the splash screen, main tabs, recreation and
 * launch extras. Both stub servers start once before the class, and their hosts go into the system
 * properties the app reads. Helpers idle the main looper, poll for results that come back from
 * other threads, and check which activity an intent starts.
 */
package com.tj.power.supe.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAgreeConfig
import com.tj.power.supe.dialog.CJSDHomeDialog
import com.tj.power.supe.ui.MainActivityCJSD
import com.tj.power.supe.ui.home.BatteryOptActivityCJSD
import com.tj.power.supe.ui.home.HomeFragmentNewCJSD
import com.tj.power.supe.ui.home.PhoneSpeedActivityCJSD
import com.tj.power.supe.ui.mulcall.CJSDMulCallFragment
import com.tj.power.supe.ui.ring.CJSDRingFragment
import com.tj.power.supe.ui.splash.CJSDAgreementDialog
import com.tj.power.supe.ui.splash.SplashActivityZs
import com.tj.power.supe.util.MmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import stubs.server.RingServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() {
            // `AppServer.start` returns the port, while `RingServer.start` returns an object whose
            // `port` is read.
            System.setProperty("supe.appHost", "http://127.0.0.1:${AppServer.start(0)}/")
            System.setProperty("supe.ringHost", "http://127.0.0.1:${RingServer.start(0).port}/")
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertTrue(done())
    }

    /**
     * Returns the intent rather than a built activity; `main` can take it directly.
     */
    private fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /**
     * Returns the launcher intent from the manifest; the first test checks that it targets the
     * splash screen.
     */
    private fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /**
     * `setClass` replaces any component, so callers pass only extras.
     */
    private fun main(intent: Intent = Intent()) =
        Robolectric.buildActivity(MainActivityCJSD::class.java, intent.setClass(RuntimeEnvironment.getApplication(), MainActivityCJSD::class.java)).setup()

    @Test
    fun firstStartAsksConsentThenAgreeOpensMainWithHome() {
        assertEquals(SplashActivityZs::class.java.name, launcher().component!!.className)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java, launcher()).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as CJSDAgreementDialog
        assertTrue(dialog.isShowing)
        // Waits until the privacy page address has been fetched and cached.
        waitUntil { MmkvUtil.getString("privacy_agreement").endsWith("privacy.html") }

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(CJSDAgreeConfig.isAgree())
        // Three seconds after agreeing, the splash finishes and starts main with home visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        val main = main(next(splash, MainActivityCJSD::class.java)).get()
        assertTrue(main.supportFragmentManager.fragments.single { it is HomeFragmentNewCJSD }.isVisible)

        val again = Robolectric.buildActivity(SplashActivityZs::class.java, launcher()).setup().get()
        // On a second start, no new dialog appears; the latest dialog is still the first one.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        next(again, MainActivityCJSD::class.java)
    }

    @Test
    fun refusingConsentFinishes() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java, launcher()).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(CJSDAgreeConfig.isAgree())
    }

    @Test
    fun tabsAddTheirFragmentOnFirstVisitThenSwitch() {
        val main = main().get()
        val fm = main.supportFragmentManager
        // Each tab adds its fragment on first visit. Later visits reuse the same instance, which
        // the `===` check proves.
        main.findViewById<View>(R.id.ll_two).performClick(); idle()
        val call = fm.fragments.single { it is CJSDMulCallFragment }
        main.findViewById<View>(R.id.ll_three).performClick(); idle()
        val ring = fm.fragments.single { it is CJSDRingFragment }
        assertTrue(ring.isVisible && !call.isVisible)
        main.findViewById<View>(R.id.ll_one).performClick(); idle()
        main.findViewById<View>(R.id.ll_two).performClick(); idle()
        assertTrue(fm.fragments.single { it is CJSDMulCallFragment } === call && call.isVisible && !ring.isVisible)
        main.findViewById<View>(R.id.ll_one).performClick(); idle()
        assertTrue(fm.fragments.single { it is HomeFragmentNewCJSD }.isVisible && !call.isVisible)
        // The selected tab's label uses the accent color and the others use grey.
        assertEquals(main.getColor(R.color.colorAccent), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        assertEquals(main.getColor(R.color.color_cccccc), main.findViewById<TextView>(R.id.tv_three).currentTextColor)

        // The first back press only warns, and the second one finishes.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreatedMainKeepsOneHomeAndItsTabs() {
        val controller = main()
        controller.get().findViewById<View>(R.id.ll_two).performClick(); idle()
        // Recreating after a tab switch must leave exactly one home fragment, with tab switching
        // still working.
        controller.recreate(); idle()
        val main = controller.get()
        val fm = main.supportFragmentManager
        assertEquals(1, fm.fragments.count { it is HomeFragmentNewCJSD })
        main.findViewById<View>(R.id.ll_two).performClick(); idle()
        assertEquals(listOf(CJSDMulCallFragment::class.java), fm.fragments.filter { it.isVisible }.map { it.javaClass })
    }

    @Test
    fun extrasOpenTheQuickScreens() {
        // The "speed" extra opens the speed screen at once. A new intent with index 2 shows the
        // quick dialog, and its submit button opens battery optimisation.
        val controller = main(Intent().putExtra("intent", "speed"))
        next(controller.get(), PhoneSpeedActivityCJSD::class.java)
        controller.newIntent(Intent().putExtra("index", 2))
        val dialog = ShadowDialog.getLatestDialog() as CJSDHomeDialog
        assertEquals("一键加速", dialog.findViewById<TextView>(R.id.tv_title).text)
        dialog.findViewById<View>(R.id.tv_submit_te).performClick()
        next(controller.get(), BatteryOptActivityCJSD::class.java)
    }
}
