/*
 * Runs the ring screens under Robolectric against a local stub ring server and checks browsing,
 * paging, preview playback, search, ringtone setting and lifecycle teardown. Each test starts its
 * own `RingServer`, points the app at it through the `supe.ringHost` system property and hosts
 * fragments in a bare resumed `AppCompatActivity`. Server answers come back on other threads, so
 * the helpers run the main looper and poll with `waitFor` rather than asserting at once. Uncaught
 * exceptions on the test thread are gathered in `crashes`, so a test can prove that late callbacks
 * did not throw.
 */
package com.tj.power.supe.ring

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tj.power.supe.R
import com.tj.power.supe.download.DownloadHelper
import com.tj.power.supe.ui.ring.CJSDClassifyRingActivity
import com.tj.power.supe.ui.ring.CJSDFlowLayout
import com.tj.power.supe.ui.ring.CJSDNewRingFragment
import com.tj.power.supe.ui.ring.CJSDRingFragment
import com.tj.power.supe.ui.ring.CJSDRingH5Activity
import com.tj.power.supe.ui.ring.CJSDRingSetUtil
import com.tj.power.supe.ui.ring.CJSDSearchHiUtils
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.RingServer

@RunWith(RobolectricTestRunner::class)
class RingTabTest {
    /**
     * Started fresh for every test and stopped in `tearDown`.
     */
    private lateinit var server: RingServer
    private lateinit var activity: AppCompatActivity
    /**
     * Filled by the handler that `setUp` installs; only the test that removes a fragment
     * mid-request asserts that it is empty.
     */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port.
        server = RingServer.start(0)
        // Set before any screen is built; two tests overwrite it later to send their requests to
        // an error path or to a socket that never answers.
        System.setProperty("supe.ringHost", server.url)
        // Every data source reports a 1000 ms duration and a 0 ms preparation delay, so previews
        // prepare at once; two tests replace this with a 500 ms delay so that they can act while
        // the player is still preparing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The handler is installed only on the test thread.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun tearDown() {
        // Removed so the handler does not carry over into the next test; `stopKoin` clears the
        // global Koin context so that the next test's application can start it again.
        Thread.currentThread().uncaughtExceptionHandler = null
        server.stop()
        stopKoin()
    }

    /**
     * Polls for up to 10 s. Each round first runs the pending main-looper tasks, because results
     * posted to the main thread are only visible after that, then checks `cond`. Between rounds it
     * sleeps 20 ms so background threads can deliver. On timeout it throws an AssertionError that
     * names `what`.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * `commitNow` followed by an idle pass creates the view and runs any work posted during
     * creation before the fragment is returned.
     */
    private fun <T : Fragment> host(fragment: T): T {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * The first page holds 20 rows, so a count of 20 means the initial load has finished.
     */
    private fun ringTab(): CJSDRingFragment = host(CJSDRingFragment()).also { f ->
        waitFor("first page") { f.columnMPListAdapter!!.itemCount == 20 }
    }

    /**
     * Returns the controller rather than the activity so tests can drive pause, stop and destroy
     * themselves.
     */
    private fun classify(name: String, subid: String? = null): ActivityController<CJSDClassifyRingActivity> =
        Robolectric.buildActivity(CJSDClassifyRingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CJSDClassifyRingActivity::class.java).putExtra("name", name).putExtra("subid", subid)).setup()

    /**
     * Sends only DOWN and UP with no MOVE. A swipe from 1000 to 0 (upward) is used to load the
     * next page, and one from 0 to 1000 (downward) is used to refresh.
     */
    private fun drag(view: View, fromY: Float, toY: Float) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, fromY, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, toY, 0))
    }

    /**
     * Reads the private `mMediaPlayer` field so tests can inspect the shadow player's state after
     * the screen releases it.
     */
    private fun player(screen: Any): MediaPlayer = ReflectionHelpers.getField(screen, "mMediaPlayer")

    /**
     * Measures and lays out the list at an exact 1080x4000 so that view holders exist.
     * `findViewHolderForAdapterPosition` returns null for a position that has not been laid out,
     * and the `!!` then fails the test.
     */
    private fun row(list: Int, position: Int, host: Activity = activity): View {
        val rv = host.findViewById<RecyclerView>(list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Setting the text and firing IME_ACTION_SEARCH does what pressing the keyboard's search key
     * does.
     */
    private fun search(f: CJSDRingFragment, text: String) {
        val box = f.requireView().findViewById<EditText>(R.id.ring_r)
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun browseTabsAndSecondPage() {
        val f = ringTab()
        assertEquals(listOf("每日铃声", "铃声榜", "闹铃榜", "抖音热歌"), f.columnSub!!.map { it.name })
        assertEquals("清晨铃声", f.columnList[0].title)
        // The first row's rank label reads "1".
        assertEquals("1", row(R.id.rcv_video_ring, 0).findViewById<TextView>(R.id.iv_close_t).text)
        val list = f.requireView().findViewById<View>(R.id.refreshLayout)
        drag(list, 1000f, 0f)
        // The second page adds 5 rows, so 20 + 5 = 25. Index 20 is the first row of that page.
        waitFor("second page") { f.columnMPListAdapter!!.itemCount == 25 }
        assertEquals("600021", f.columnList[20].id)
    }

    @Test
    fun noNetworkViewThenRetryLoads() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        // With no active network, the fragment shows its offline view as soon as it is created.
        // The original network info is restored before retry is tapped.
        cm.setActiveNetworkInfo(null)
        val f = host(CJSDRingFragment())
        val offline = f.requireView().findViewById<View>(R.id.ll_no_network)
        assertEquals(View.VISIBLE, offline.visibility)
        cm.setActiveNetworkInfo(online)
        f.requireView().findViewById<View>(R.id.tv_try_again).performClick()
        waitFor("first page") { f.columnMPListAdapter!!.itemCount == 20 }
        assertEquals(View.GONE, offline.visibility)
    }

    @Test
    fun previewPlaysAndPauses() {
        val f = ringTab()
        row(R.id.rcv_video_ring, 2).performClick()
        // Playback starts only after the player prepares, so the test polls instead of asserting
        // directly.
        waitFor("playing") { f.isPlaying() }
        assertTrue(f.columnList[2].isPlaying)
        assertEquals(View.VISIBLE, row(R.id.rcv_video_ring, 2).findViewById<View>(R.id.tv_set_ls).visibility)
        // A second tap on the row that is playing stops it and clears every row's playing flag.
        row(R.id.rcv_video_ring, 2).performClick()
        assertTrue(!f.isPlaying() && f.columnList.none { it.isPlaying })
    }

    @Test
    fun chartOpensClassifyScreen() {
        val f = ringTab()
        f.requireView().findViewById<View>(R.id.tv_hot_ring).performClick()
        // The fragment starts the chart screen through its host activity, so the started intent is
        // read from `activity`.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("铃声榜", intent.getStringExtra("name"))
        val chart = Robolectric.buildActivity(CJSDClassifyRingActivity::class.java, intent).setup().get()
        // The chart list served for this screen has 13 rows.
        waitFor("chart list") { chart.columnList.size == 13 }
        assertEquals("600030", chart.columnList[0].id)
    }

    @Test
    fun searchSingerShowsOnlyTheirRings() {
        val f = ringTab()
        // An empty query only shows the toast.
        search(f, "")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
        search(f, "小林")
        waitFor("results") { f.searchMPAdapter!!.itemCount > 0 }
        assertEquals(5, f.searchList.size)
        assertTrue(f.searchList.all { it.singer == "小林" })
    }

    @Test
    fun hotWordSearchesAndHistoryEntryDeletes() {
        val f = ringTab()
        search(f, "小林")
        // After a search, the hot-word layout holds 4 chips; the chip at index 1 is tapped.
        waitFor("hot words") { f.requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).childCount == 4 }
        val chip = f.requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).getChildAt(1).findViewById<TextView>(R.id.tv_value)
        chip.performClick()
        waitFor("hot word results") { f.searchList.map { it.title } == listOf("星光铃声", "星光旋律") }
        // History is stored oldest first.
        assertEquals(listOf("小林", "星光"), CJSDSearchHiUtils().getHistoryList())
        // Deleting row 1 removes the earlier term, so the history list on screen shows the newest
        // term first.
        row(R.id.re_ring_ssls, 1).findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("星光"), CJSDSearchHiUtils().getHistoryList())
    }

    @Test
    fun setRingDownloadsAndBecomesDefaultRingtone() {
        // Granted up front so the set flow reaches the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS)
        val f = ringTab()
        val bean = f.columnList[1]
        row(R.id.rcv_video_ring, 1).findViewById<View>(R.id.tv_set_ls).performClick()
        val ctx = RuntimeEnvironment.getApplication()
        // The default ringtone URI stays null until the flow finishes, so its appearance marks the
        // end.
        waitFor("ringtone set") { RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE) != null }
        val file = File(DownloadHelper.getRingSavePath(bean.audiourl))
        // The path is relative to the working directory, so the test must run from the project
        // root.
        val tone = File("stubs/server/data/tone.wav").readBytes()
        assertTrue(file.readBytes().contentEquals(tone))
        val ringtone = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE)
        // Checks both the downloaded file and the content URI registered as the ringtone against
        // the server's bytes.
        assertTrue(ctx.contentResolver.openInputStream(ringtone)!!.use { it.readBytes() }.contentEquals(tone))
    }

    @Test
    fun callerToneOpensPage() {
        ringTab()
        row(R.id.rcv_video_ring, 0).findViewById<View>(R.id.tv_set_cl).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CJSDRingH5Activity::class.java.name, intent.component!!.className)
        // The `wno` query value is the first row's id.
        assertEquals("https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=600001", intent.getStringExtra("url"))
    }

    @Test
    fun newRingFragmentLoadsWhenHosted() {
        val f = host(CJSDNewRingFragment())
        // The new list holds 10 rows and the hot grid holds 3.
        waitFor("new list and hot grid") { f.ringNewList.size == 10 && f.ringHotList.size == 3 }
        assertEquals("600030", f.ringHotList[0].id)
    }

    @Test
    fun callerTonePageFollowsLinks() {
        val page = Robolectric.buildActivity(CJSDRingH5Activity::class.java,
            Intent().putExtra("url", "${server.url}friend?wno=600001")).setup().get()
        // False means the WebView loads the link itself rather than handing it off.
        assertFalse(page.webClient.shouldOverrideUrlLoading(page.findViewById<WebView>(R.id.webView), "${server.url}friend/list"))
    }

    @Test
    fun ringtoneRefusedByMediaStoreTellsUser() {
        val url = "${server.url}audio/600002.wav"
        // The file is placed at the save path beforehand, so setting the ringtone needs no
        // download.
        File(DownloadHelper.getRingSavePath(url)).apply { parentFile!!.mkdirs() }.writeBytes(File("stubs/server/data/tone.wav").readBytes())
        // Any write to this media row throws, which makes storing the tone in MediaStore fail.
        shadowOf(activity.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1),
            object : OutputStream() { override fun write(b: Int) = throw IOException("no space left") })
        CJSDRingSetUtil.setDefaultRing(activity, url, "微风铃声", "小林", null)
        assertEquals("设置铃声失败！", ShadowToast.getTextOfLatestToast())
        // After the failure toast, no default ringtone may have been set.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun chartRowFromSecondPageEndsAfterRefresh() {
        val chart = classify("每日铃声", "310301").get()
        waitFor("first page") { chart.columnList.size == 20 }
        val list = chart.findViewById<View>(R.id.refreshLayout)
        row(R.id.rcv_video, 19, chart)
        drag(list, 1000f, 0f)
        waitFor("second page") { chart.columnList.size == 25 }
        // Row 22 exists only on the second page.
        row(R.id.rcv_video, 22, chart).performClick()
        waitFor("playing") { chart.isPlaying() }
        // The refresh shrinks the list back to 20 rows, so the row that was playing no longer
        // exists.
        drag(list, 0f, 1000f)
        waitFor("first page again") { chart.columnList.size == 20 }
        // Two seconds leave time for any pending start, and the preview must still be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(chart.isPlaying())
    }

    @Test
    fun leavingChartWhilePreviewPreparesKeepsItSilentAndReleasesPlayer() {
        // The 500 ms preparation delay lets `pause()` arrive while the preview is still preparing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 500) }
        val controller = classify("铃声榜", "315497")
        val chart = controller.get()
        waitFor("chart list") { chart.columnList.size == 13 }
        val player = player(chart)
        row(R.id.rcv_video, 0, chart).performClick()
        controller.pause()
        // One second is past the preparation delay, so a start that went through would show up
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!player.isPlaying && chart.columnList.none { it.isPlaying })
        controller.stop().destroy()
        // END means the player was released when the screen was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun subTabSwitchWhilePreviewPreparesKeepsItSilent() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 500) }
        val f = ringTab()
        row(R.id.rcv_video_ring, 0).performClick()
        // Switching to the second sub tab happens while row 0's preview is still preparing.
        row(R.id.rcv_sub_ring, 1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!f.isPlaying())
    }

    @Test
    fun chartTabsErrorAnswerShowsRetry() {
        // The "gone/" path makes the server answer with an error; it is set after `setUp`, so it
        // affects only this test.
        System.setProperty("supe.ringHost", server.url + "gone/")
        val chart = classify("分类").get()
        waitFor("retry view") { chart.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
    }

    @Test
    fun newAndHotListsEachPlayTheTappedRow() {
        val f = host(CJSDNewRingFragment())
        waitFor("new list and hot grid") { f.ringNewList.size == 10 && f.ringHotList.size == 3 }
        // Tapping one list and then the other, in both orders, checks that starting a row in
        // either list stops the row in the other.
        row(R.id.rcv_new_ring, 0).findViewById<View>(R.id.ll_play).performClick()
        row(R.id.rcv_hot_ring, 0).findViewById<View>(R.id.iv_play).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        row(R.id.rcv_new_ring, 0).findViewById<View>(R.id.ll_play).performClick()
        assertTrue(f.ringNewList[0].isPlaying && f.ringHotList.none { it.isPlaying })
        shadowOf(Looper.getMainLooper()).idle()
        row(R.id.rcv_hot_ring, 0).findViewById<View>(R.id.iv_play).performClick()
        assertTrue(f.ringHotList[0].isPlaying && f.ringNewList.none { it.isPlaying })
    }

    @Test
    fun newRingViewGoneWhileListLoadsReleasesPlayerAndDropsAnswer() {
        val f = host(CJSDNewRingFragment())
        waitFor("new list") { f.ringNewList.size == 10 }
        val player = player(f)
        // This socket has a backlog of 1 and never accepts, so the reload connects but gets no
        // answer; `use` closes it once the fragment is gone.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            System.setProperty("supe.ringHost", "http://127.0.0.1:${silent.localPort}/")
            // A downward drag on `yc1` starts a reload against the silent socket.
            drag(f.requireView().findViewById(R.id.yc1), 0f, 1000f)
            shadowOf(Looper.getMainLooper()).idle()
            // The fragment is removed while that request is still outstanding.
            activity.supportFragmentManager.beginTransaction().remove(f).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        // Neither the pending request nor the socket closing may crash the test thread.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun newRingDownloadEndingAfterViewGoneIsDropped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS)
        val f = host(CJSDNewRingFragment())
        waitFor("new list") { f.ringNewList.size == 10 }
        val file = File(DownloadHelper.getRingSavePath(f.ringNewList[3].audiourl))
        row(R.id.rcv_new_ring, 3).findViewById<View>(R.id.tv_set).performClick()
        // The dialog's ringtone option starts the download.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_ring).performClick()
        // The fragment is removed before the download ends.
        activity.supportFragmentManager.beginTransaction().remove(f).commitNow()
        waitFor("download") { file.isFile }
        // The short sleep and idle let any completion callback run before the check.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        // A download that ends after the view is gone must not set the ringtone.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
    }
}
