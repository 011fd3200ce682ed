/*
 * Drives the app as a scripted session. run() reads the launch property, starts the launch
 * activity through Robolectric, and after every step calls settle and then show. Each live
 * activity is held as an ActivityController in stack. The last entry counts as the top screen
 * unless a dialog is showing. settle adds newly started activities and drops finished ones, so
 * view, back and show look at the current top. show prints the visible texts and any new toast,
 * and writes one PNG per step, numbered by step.
 */
package com.tj.power.supe

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import stubs.server.RingServer
import java.io.File
import java.time.Duration

/**
 * Starts the app in its host (Robolectric) as Android would: the two server stand-ins of stubs/server,
 * the Application, the manifest's LAUNCHER activity with the given extras, then the given steps.
 * Property "launch": like am start, [-n activity] [-e key value] [--ei key number]..., then steps "tap <view id>",
 * "type <view id> <text>" (_ for a space), "back" or "wait <seconds>"; see README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    /**
     * Controllers are kept in start order, and last() is the top activity. view and back throw
     * NoSuchElementException if the stack is empty.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var step = 0
    /**
     * Holds the number of toasts already reported, so show prints only toasts that appeared since
     * the previous step.
     */
    private var toasts = 0

    @Test
    fun run() {
        // Port 0 lets each server pick a free port. That port goes into the supe.appHost and
        // supe.ringHost properties before any activity starts.
        System.setProperty("supe.appHost", "http://127.0.0.1:${AppServer.start(0)}/")
        System.setProperty("supe.ringHost", "http://127.0.0.1:${RingServer.start(0).port}/")
        // Splitting on single spaces and dropping empty tokens tolerates repeated spaces. An unset
        // property gives no args, so only the launch activity is started and shown.
        val args = System.getProperty("launch", "").split(" ").filter { it.isNotEmpty() }
        val app = RuntimeEnvironment.getApplication()
        // the device's battery, as the system broadcasts it
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD))
        // The !! fails the run if the manifest has no launcher activity for this package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var i = 0
        // Options are read only while tokens start with '-', and the first other token begins the
        // step list. For example, "-n pkg.MainActivity --ei count 3 tap btn" leaves i at 5,
        // pointing at "tap".
        while (i < args.size && args[i].startsWith("-")) {
            // -n needs a full class name, because start loads the component with Class.forName.
            // Any flag other than -n and --ei, such as -e, is read as a key and a string value.
            when (args[i]) {
                "-n" -> { launch.setClassName(app, args[i + 1]); i += 2 }
                "--ei" -> { launch.putExtra(args[i + 1], args[i + 2].toInt()); i += 3 }
                else -> { launch.putExtra(args[i + 1], args[i + 2]); i += 3 }
            }
        }
        start(launch)
        // Three seconds of looper clock let delayed work on the first screen run before the first
        // screenshot.
        settle(3)
        show("start")
        while (i < args.size) {
            val from = i
            val verb = args[i++]
            // "back" is the only verb without an argument. "type" reads a third token for its
            // text, which is why i also moves inside the when.
            val what = if (verb == "back") "" else args[i++]
            when (verb) {
                "wait" -> settle(what.toLong())
                "back" -> back()
                "type" -> view<EditText>(what).setText(args[i++].replace('_', ' '))
                else -> view<View>(what).performClick()
            }
            // A wait has already settled for its own seconds. Other steps get one settle with no
            // extra clock time.
            if (verb != "wait") settle(0)
            // The label is the exact tokens this step used, such as "type et_name A_B", so the
            // output can be matched to the script.
            show(args.subList(from, i).joinToString(" "))
        }
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() runs create, start, resume and visible, so the screen is live before the next
        // step.
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Lets the main looper run (and [seconds] of its clock pass), follows started and finished activities. */
    private fun settle(seconds: Long) {
        // The real sleeps give background threads time to post their results to the main looper,
        // and each idle then runs them. The clock advance sits between the two rounds.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        if (seconds > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // The loop walks a copy because start adds to the stack. Each controller yields at most
        // one started activity per settle, since nextStartedActivity removes the intent it
        // returns.
        for (c in stack.toList()) {
            val next = shadowOf(c.get()).nextStartedActivity ?: continue
            // Intents without a component, such as ones opening a browser, are consumed here but
            // not started.
            if (next.component != null) start(next)
        }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Activities started from the Application context are recorded on the application shadow.
        // generateSequence keeps taking them until it returns null.
        generateSequence { app.nextStartedActivity }.filter { it.component != null }.forEach { start(it) }
        // Finishing activities go through pause, stop and destroy and leave the stack, so the one
        // below becomes the top again.
        stack.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); stack.remove(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the newest dialog still showing. Dismissed dialogs stay in ShadowDialog's list and
     * are skipped.
     */
    private fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun <T : View> view(name: String): T {
        // Ids are looked up by field name in the app's R$id class, so step names must match layout
        // ids exactly. An unknown name throws NoSuchFieldException.
        val id = Class.forName("com.tj.power.supe.R\$id").getField(name).getInt(null)
        // A showing dialog takes precedence over the activity under it.
        val view = (topDialog()?.window ?: stack.last().get().window).decorView.findViewById<T>(id)
        check(view != null) { "no view $name on screen" }
        return view
    }

    /** The Back key, pressed and released on the top dialog or activity. */
    private fun back() {
        // Dialog and Activity both implement Window.Callback, so the same down and up pair reaches
        // whichever is on top.
        val top: Window.Callback = topDialog() ?: stack.last().get()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) top.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    private fun show(label: String) {
        step++
        val top = stack.lastOrNull()?.get()
        val root = topDialog()?.window?.decorView ?: top?.window?.decorView
        println("== step $step ($label): ${top?.javaClass?.name ?: "no activity"}" +
            (topDialog()?.let { " + ${it.javaClass.simpleName}" } ?: ""))
        // The toast line is printed only when the shown count has grown since the last step, and
        // then only the latest text.
        if (ShadowToast.shownToastCount() > toasts) println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        // Without a window there is nothing to list or draw, so the step prints only its header.
        if (root == null) return
        texts(root).forEach { println("   $it") }
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi, which scales dp by 2.
        val w = 720; val h = 1280
        // Exact measure specs followed by layout give the tree these sizes before draw, whatever
        // size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Step numbers restart at 1 each run, so files in the same directory are overwritten. The
        // directory defaults to target/screenshots.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "step$step.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${out.path}")
    }

    /**
     * Walks the tree depth-first in child order and skips hidden subtrees. A TextView, including
     * an EditText, adds its text only if it is not blank.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
