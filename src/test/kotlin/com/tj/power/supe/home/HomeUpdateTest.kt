/*
 * Serves a fixed version answer from a local HttpServer, points supe.appHost at it and opens the
 * home fragment. It then checks that the update dialog shows the server's text and that confirming
 * opens the download link. The handler runs on the server's thread and records the request for the
 * later assertion.
 */
package com.tj.power.supe.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sun.net.httpserver.HttpServer
import com.tj.power.supe.R
import com.tj.power.supe.ui.home.HomeFragmentNewCJSD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HomeUpdateTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun j2HomeShowsNewVersionDialogFromServerAndOpensDownload() {
        // Written by the server thread and read on the test thread after the dialog appears.
        var asked = ""
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            asked = ex.requestURI.path + " " + ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // configValue is itself JSON carried inside a string, hence the escaped quotes.
            val body = """{"code":200,"message":"ok","data":{"status":1,"configValue":"{\"versionId\":\"9.9.9\",\"versionBody\":\"修复问题\",\"downloadUrl\":\"http://127.0.0.1/a.apk\",\"mustUpdate\":false}"}}"""
                .toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty("supe.appHost", "http://127.0.0.1:${server.address.port}/")
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller.get().setTheme(R.style.AppTheme)
            val host = controller.setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragmentNewCJSD()).commitNow()
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to ten seconds. Sleeping lets the request finish on another thread, and
            // idle runs what it posts to the main looper.
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The recorded request is passed as the failure message, so a wrong path or body shows
            // up in the report.
            assertTrue(asked, asked.startsWith("/ntyyap/agmbrv/configInfo/list.json") && asked.contains("version_message_info"))
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
            dialog.findViewById<View>(R.id.tv_sure).performClick()
            val browse = shadowOf(host).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browse.action)
            assertEquals("http://127.0.0.1/a.apk", browse.dataString)
        } finally {
            // Runs even when an assertion fails, so the port is freed.
            server.stop(0)
        }
    }
}
