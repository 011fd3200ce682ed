/*
 * Runs a four-second speed-up screen. initView reads the guide-page flag, picks a random speed-up
 * amount, and starts a percentage animation alongside an RxJava countdown of the same length. When
 * the countdown completes, that amount is subtracted from the shared ActivityLauncher remaining
 * value and the screen moves on to ResultActivity. Back presses, including taps on rl_waste,
 * dispose the countdown before exiting, as onDestroy does.
 */
package com.app.ui.home

import android.os.Bundle
import android.os.Handler
import com.app.ui.base.BaseActivity
import com.tj.power.superty.R
import common.activity.ext.ActivityLauncher
import common.activity.ext.onBackExit
import common.activity.ext.runBeforeFinish
import common.activity.ext.runDelayed
import common.util.ext.ClickHelper
import common.util.ext.LayoutHelper
import common.util.ext.put
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.android.synthetic.main.activity_phone_speed.*
import org.jetbrains.anko.startActivity

class SpeedupActivity : BaseActivity() {

    private var isStartLoading = false
    var ifFromGuidePage = false
    /**
     * Disposing this subscription cancels the pending completion, along with its deduction and
     * launch of ResultActivity.
     */
    private var timerDisposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_speed
    }

    private fun onCountdownTick(tick: Long) {

    }

    private var speedupSeconds = 0

    private fun onCountdownComplete() {
        // For example, remaining 100 with speedupSeconds 5 leaves 95.
        ActivityLauncher.getInstance().remaining = ActivityLauncher.getInstance().remaining - speedupSeconds
        toFinish()
    }

    private fun startCountdown() {
        // Emits 0 to 3 one second apart, starting after one second, so completion arrives at about
        // four seconds, matching the 4000 ms text animation.
        timerDisposable = Flowable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { onCountdownTick(it) }
                .doOnComplete { onCountdownComplete() }
                .subscribe()
    }

    /**
     * 跳转到下一个页面
     */
    private fun toFinish() {
        runBeforeFinish {
            startActivity<ResultActivity>("from_statu" to 6, "ifFromGuidePage" to ifFromGuidePage)
            isStartLoading = false
            finish()
        }
    }


    private fun onDelayedStart() {
        runDelayed {
        }
    }


    override fun onBackPressed() {
        // Exit happens only while isStartLoading is false; otherwise the press is ignored.
        if (!isStartLoading) {
            timerDisposable?.dispose()
            onBackExit()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the countdown so its main-thread callbacks do not run after destruction.
        timerDisposable?.dispose()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        put("isFirst", true)
        LayoutHelper.bind(this, rl_waste)
        LayoutHelper.setLoading(this, true)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        ClickHelper.setOnClick(rl_waste, object : ClickHelper.OnClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        // nextInt(9) yields 0 to 8, so the amount is 3 to 11 seconds.
        speedupSeconds = Random.nextInt(9) + 3
        tv_speedup.setDuration(4000)
        tv_speedup.setRange("0", "100")
        tv_speedup.setPostfixString("%")
        startCountdown()
        Handler().postDelayed({ onDelayedStart() }, 1000)
    }

    override fun initData() {

    }
}
