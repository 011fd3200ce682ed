/*
 * Runs process setup and an app-wide countdown timer. onCreate sets up MMKV, EventBus and process
 * lifecycle observation. Only in the process named PROCESSNAME does it go on to start Koin, store
 * the channel and, after agreement, the analytics SDK. The timer is driven by EventBus: Start
 * loads a duration and reminder settings and schedules message 100 on timerHandler, which ticks
 * once a second and mirrors Running or Finish into CJSDConfig.timerState. Pause, Paused, Idle and
 * Finished store their state and cancel pending ticks, while moving to the background with a
 * Running state starts a timer service.
 */
package com.tj.power.supe.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.tencent.mmkv.MMKV
import com.tj.power.supe.conf.CJSDAgreeConfig
import com.tj.power.supe.ui.mulcall.CJSDConfig
import com.tj.power.supe.ui.mulcall.CJSDReminderActivity
import com.tj.power.supe.ui.mulcall.startTimerService
import com.tj.power.supe.ui.mulcall.CJSDTimerState
import com.tj.power.supe.ui.mulcall.TimerStopService
import com.tj.power.supe.util.ChannelUtil
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.view.roundview.CustomLoadMoreView
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import me.jessyan.autosize.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import com.chad.library.adapter.base.module.LoadMoreModuleConfig

class CJSDMyApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Seconds left on the countdown, set by Start and decremented once per tick.
     */
    private var time: Int = 0
    private var toast: Toast? = null

    var mHandler = Handler()

    /**
     * These reminder settings come from the last Start event and are repeated in every Running or
     * Finish state and in the reminder intent.
     */
    private var vibration = false
    private var style = 1
    private var voice = false
    private var people: String = ""
    private var number: String = ""


    /**
     * Bound to the main looper, so ticks run on the same thread as the MAIN-mode EventBus
     * subscribers below.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                // Drops any other queued tick, so only the one rescheduled at the end stays
                // pending, even if Start arrived twice.
                removeMessages(100)
                // With a duration of 3, the ticks at 1 s and 2 s leave 2 and 1 and post Running.
                // The tick at 3 s reaches 0 and finishes, and the tick at 4 s makes time -1 and
                // returns without rescheduling, ending the loop.
                time--
                if (time < 0) {
                    return
                }

                if (time > 0) {
                    val running = CJSDTimerState.Running(
                        time,
                        people,
                        number,
                        voice,
                        vibration,
                        style
                    )
                    EventBus.getDefault().post(running)
                    // Storing Running lets onAppBackgrounded see that the countdown is active.
                    CJSDConfig.timerState = running
                } else if (time == 0) {
                    // On reaching zero it sets timerEnd, stores and posts Finish, asks any timer
                    // service to stop and opens the reminder screen with the saved settings.
                    CJSDConfig.timerEnd = true
                    val finish = CJSDTimerState.Finish(
                        time,
                        people,
                        number,
                        voice,
                        vibration,
                        style
                    )
                    CJSDConfig.timerState = finish
                    EventBus.getDefault().post(finish)
                    EventBus.getDefault().post(TimerStopService)
                    val intent = Intent(this@CJSDMyApplication, CJSDReminderActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("people", people)
                    intent.putExtra("number", number)
                    intent.putExtra("voice", voice)
                    intent.putExtra("vibration", vibration)
                    intent.putExtra("style", style)
                    startActivity(intent)
                }
                // Still reschedules after finishing, and the next tick drops below zero and stops.
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned first so that anything reading CONTEXT during the later setup finds it set.
        CONTEXT = applicationContext
        MMKV.initialize(this)
        EventBus.getDefault().register(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // On API 28 and above, a non-main process gets its own WebView data directory suffix,
        // since WebView does not let processes share one directory.
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Processes whose name differs from PROCESSNAME stop here, after MMKV, EventBus and
        // lifecycle setup.
        if (!TextUtils.equals(
                PROCESSNAME,
                getProcessName(this)
            )
        ) {
            return
        }
        //初始化依赖注入
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@CJSDMyApplication)
            modules(appModule)
        }

        // Sets the default load-more footer used by the list adapter library.
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
        MMKV.initialize(this)
        initJLConfig()
        // Analytics starts only when CJSDAgreeConfig.isAgree() is true.
        if (CJSDAgreeConfig.isAgree()) {
            initSDK()
        }
    }

    /**
     * 友盟统计初始化
     */
    fun initSDK() {
        // Pre-initialises with the install channel, then fully initialises as a phone device.
        UMConfigure.preInit(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this)
        )
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        //采集模式使用AUTO，自动统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //开启进程统计功能
        UMConfigure.setProcessEvent(true)
        // Activity callbacks are registered only here, so they apply only after initSDK runs, and
        // all their bodies are empty.
        registerActivityLifecycleCallbacks(this)

    }

    private fun initJLConfig() {

        // Saves the install channel in MMKV under "dst_chl".
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }

    private fun getProcessName(context: Context): String? {
        // On API 28 and above, the platform call returns the name directly.
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        return try {
            // Before API 28, /proc/self/cmdline holds the process name padded with NUL bytes. The
            // trim removes them, since NUL is below ' '. The result is null on read failure.
            val line = BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }
            line?.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(base)
    }


    override fun onTerminate() {
        EventBus.getDefault().unregister(this)
        // Cancels any queued tick so no countdown message outlives the application.
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP when the whole app leaves the foreground, not for each
     * activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        LogUtils.e("application onAppBackgrounded")
        //App 进入后台
        if (CJSDConfig.timerState is CJSDTimerState.Running) {
            // Only a Running state starts the service, so a paused, idle or finished timer does
            // not.
            startTimerService(this)
        }
    }

    /**
     * Returning to the foreground posts TimerStopService whatever the timer state is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        LogUtils.e("application onAppForegrounded")
        // App 进入前台
        EventBus.getDefault().post(TimerStopService)
    }


    /**
     * Idle stores the state and cancels pending ticks. time keeps its last value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CJSDTimerState.Idle) {
        LogUtils.e("application timer Idle")
        CJSDConfig.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
        //停止计时
    }

    /**
     * Start does not set timerState itself, so the first Running is recorded one second later, on
     * the first tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CJSDTimerState.Start) {
        LogUtils.e("application timer Start")
        time = state.duration
        people = state.people
        number = state.number
        voice = state.isVoice
        vibration = state.vibration
        style = state.style
        timerHandler.sendEmptyMessageDelayed(100, 1000)
    }

    /**
     * Finished is a separate event from the Finish the handler posts. It stores the state and
     * cancels ticks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CJSDTimerState.Finished) {
        LogUtils.e("application timer Finished")
        CJSDConfig.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Pause is turned into Paused with the same fields and reposted. This object then receives it
     * in the handler below, so the paused duration comes from the event rather than from time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CJSDTimerState.Pause) {
        LogUtils.e("application timer Pause")
        EventBus.getDefault().post(
            CJSDTimerState.Paused(
                event.duration, event.people, event.number, event.isVoice,
                event.vibration, event.style
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CJSDTimerState.Paused) {
        LogUtils.e("application timer Paused")
        CJSDConfig.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if CONTEXT is read before onCreate
         * assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    /**
     * Compared with the current process name in onCreate to decide whether the full setup runs.
     */
    val PROCESSNAME = "com.tj.power.super"
}
