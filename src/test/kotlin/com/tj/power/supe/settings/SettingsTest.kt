/*
 * Runs the "me" settings screen, feedback, agreement pages and update check against a local
 * `AppServer`. The server reads its settings JSON from a file and appends feedback to a file; both
 * paths sit in a per-test temp directory and are passed in through system properties.
 * `serverSettings` rewrites the version and status in a copy of the stub JSON, so a test can make
 * the served version equal to or newer than the app's own. The server starts on first access to
 * `port` and keeps running for later tests.
 */
package com.tj.power.supe.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.conf.CJSDAgreeConfig
import com.tj.power.supe.dialog.CJSDNewVersionDialog
import com.tj.power.supe.ui.mine.FeedbackActivityCJSD
import com.tj.power.supe.ui.mine.MeActivityCJSD
import com.tj.power.supe.ui.web.CJSDH5Activity
import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own directory and
     * feedback file.
     */
    private val dir = Files.createTempDirectory("app-server").toFile()
    private val feedback = File(dir, "feedback.jsonl")

    @Before
    fun server() {
        // The first read of `port` starts the server.
        System.setProperty("supe.appHost", "http://127.0.0.1:$port/")
        System.setProperty(AppServer.FEEDBACK, feedback.path)
        // By default the served version equals the app's own, so no update is offered.
        serverSettings(AppUtils.getAppVersionName(), 1)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * The regex replaces any `versionId` value, but the status replacement matches only the exact
     * text `"status": 1`. For example, ("9.9.9", 0) serves version 9.9.9 with status 0.
     */
    private fun serverSettings(versionId: String, status: Int) {
        val file = File(dir, "app-server.json")
        file.writeText(File("stubs/server/data/app-server.json").readText()
            .replace(Regex("\"versionId\": \"[^\"]*\""), "\"versionId\": \"$versionId\"")
            .replace("\"status\": 1", "\"status\": $status"))
        System.setProperty(AppServer.SETTINGS, file.path)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks before each sleep and asserts at the end, so a timeout fails as an assertion.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    private fun me() = Robolectric.buildActivity(MeActivityCJSD::class.java).setup().get()

    /**
     * Builds the started activity from the same intent, so its extras reach the new screen.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Idles after the click so the work the click posts has run.
     */
    private fun Dialog.tap(id: Int) {
        findViewById<TextView>(id).performClick()
        idle()
    }

    @Test
    fun checkForUpdate_newerShowsDialog_sameSaysLatest() {
        // A newer version with status 1 brings up the update dialog.
        serverSettings("9.9.9", 1)
        me().findViewById<View>(R.id.rl_update1).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is CJSDNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("修复已知问题"))

        // A fresh screen with the same version reports that the app is up to date.
        serverSettings(AppUtils.getAppVersionName(), 1)
        me().findViewById<View>(R.id.rl_update1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun eachAgreementPageLoadsTheServedUrl() {
        val pages = mapOf(R.id.rl_invite1 to "user", R.id.rl_ys to "privacy",
            R.id.rl_sdk to "sdk-list", R.id.rl_detailed to "detailed-list")
        val me = me()
        for ((row, page) in pages) {
            me.findViewById<View>(row).performClick()
            val web = next(me, CJSDH5Activity::class.java).findViewById<WebView>(R.id.webView)
            // Each row must load `pages/<name>.html` from this server.
            waitUntil { shadowOf(web).lastLoadedUrl == "http://127.0.0.1:$port/pages/$page.html" }
        }
    }

    @Test
    fun feedbackLandsOnServer_emptyContentIsRefused() {
        val me = me()
        me.findViewById<View>(R.id.rl_yjfk).performClick()
        val screen = next(me, FeedbackActivityCJSD::class.java)
        // A phone number with no content is refused, and no feedback file is created.
        screen.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        screen.findViewById<TextView>(R.id.tv_commit).performClick()
        idle()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.exists())

        screen.findViewById<EditText>(R.id.et_idea).setText("充电提醒很好用")
        // This choice is expected to be sent as feedbackType 3.
        screen.findViewById<TextView>(R.id.rb_gz).performClick()
        screen.findViewById<TextView>(R.id.tv_commit).performClick()
        // The screen finishes on success; after that, the server has written the record.
        waitUntil { screen.isFinishing }
        val sent = feedback.readText()
        assertTrue(sent, sent.contains("\"content\":\"充电提醒很好用\"") && sent.contains("\"contactInformation\":\"13912345678\"")
            && sent.contains("\"feedbackType\":3") && sent.contains("\"appSource\":\"cjdcsd\""))
    }

    @Test
    fun pushToggleIsKeptAfterRestart() {
        val first = Robolectric.buildActivity(MeActivityCJSD::class.java).setup()
        val check = first.get().findViewById<ImageButton>(R.id.iv_check)
        val before = check.isSelected
        check.performClick()
        // A new activity and the config object must both show the toggled value.
        first.pause().stop().destroy()
        assertEquals(!before, me().findViewById<ImageButton>(R.id.iv_check).isSelected)
        assertEquals(!before, CJSDAConfig.getInstance().push)
    }

    @Test
    fun deregisterTakesTwoStepsThenExitsAfter3s() {
        CJSDAgreeConfig.saveAgreement(true)
        val me = me()
        me.findViewById<View>(R.id.rl_account_unregist).performClick()
        idle()
        ShadowDialog.getLatestDialog().tap(R.id.tv_sure)
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.tap(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Not finished at 2.9 s but finished at 3.1 s, so the exit fires at about 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS)
        assertFalse(me.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(me.isFinishing)
        assertFalse(CJSDAgreeConfig.isAgree())
        // Deregistering also clears the agreement and turns push off.
        assertFalse(CJSDAConfig.getInstance().push)
    }

    @Test
    fun revokeConsentClearsAgreementSoNextStartAsksAgain() {
        CJSDAgreeConfig.saveAgreement(true)
        val me = me()
        me.findViewById<View>(R.id.rl_delete_user).performClick()
        idle()
        ShadowDialog.getLatestDialog().tap(R.id.tv_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(me.isFinishing)
        assertFalse(CJSDAgreeConfig.isAgree())
    }

    @Test
    fun updateCheck_otherStatusOrNoServerSaysLatest() {
        // Status 0 means "up to date" even when a newer version is served.
        serverSettings("9.9.9", 0)
        me().findViewById<View>(R.id.rl_update1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        ShadowToast.reset()
        // Nothing listens on port 1, so the request fails, and the screen still says the app is up
        // to date.
        System.setProperty("supe.appHost", "http://127.0.0.1:1/")
        me().findViewById<View>(R.id.rl_update1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertFalse(ShadowDialog.getLatestDialog() is CJSDNewVersionDialog)
    }

    @Test
    fun feedbackRefusesBadPhoneAndWarnsAt200Chars() {
        val screen = Robolectric.buildActivity(FeedbackActivityCJSD::class.java).setup().get()
        // Reaching 200 characters shows the limit toast as the text changes.
        screen.findViewById<EditText>(R.id.et_idea).setText("好".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        // The screen rejects this 11-digit number.
        screen.findViewById<EditText>(R.id.et_phone).setText("12345678901")
        screen.findViewById<TextView>(R.id.tv_commit).performClick()
        idle()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing || feedback.exists())
    }

    @Test
    fun agreementPageWithoutServerOrCacheShowsErrorPage() {
        System.setProperty("supe.appHost", "http://127.0.0.1:1/")
        // Clearing the cached agreement leaves neither a server nor a cache to load from.
        MmkvUtil.set("user_agreement", null as String?)
        val intent = Intent().putExtra("url", "user_agreement").putExtra("type", 0)
            .setClassName("com.tj.power.super", CJSDH5Activity::class.java.name)
        val web = Robolectric.buildActivity(CJSDH5Activity::class.java, intent).setup().get()
            .findViewById<WebView>(R.id.webView)
        // The page falls back to the error URL.
        waitUntil { shadowOf(web).lastLoadedUrl == "https://error/" }
    }

    companion object {
        val port by lazy { AppServer.start(0) }
    }
}
