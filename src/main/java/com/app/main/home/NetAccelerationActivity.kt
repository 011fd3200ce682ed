/*
 * Shows a timed network screen whose colours, texts and animation assets depend on the build
 * channel, while a number display counts from 0 to 100 percent over three seconds. A three-tick
 * RxJava timer runs at the same time. When it completes, it lowers the launcher's stored latency
 * by a random amount, then calls AppInitHelper.present, whose callback opens ResultActivity with
 * from_statu 11 and finishes. The timer's Disposable is shared by startTest, onBackPressed and
 * onDestroy, so leaving the screen early cancels the timer before it can launch the result screen.
 * A waste animation on rl_waste calls onBackPressed when it ends.
 */
package com.app.main.home

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.app.main.base.BaseActivity
import com.tj.power.superty.R

import common.core.utils.ActivityLauncher
import common.core.utils.AppInitHelper
import common.ui.utils.ChannelHelper
import common.ui.utils.PreferenceHelper
import common.ui.utils.WasteAnimator
import common.ui.utils.WasteLayoutHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_net_acceleration.*

import org.jetbrains.anko.startActivity

class NetAccelerationActivity : BaseActivity() {

    private var mdDisposable: Disposable? = null
    private var speedup = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_net_acceleration
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        PreferenceHelper.put("isFirst", true)
        WasteLayoutHelper.bind(this, rl_waste)
        WasteLayoutHelper.setRunning(this, false)
        if(ChannelHelper.getChannel(this) == "xiaomisde") {
            ll_info.setBackgroundColor(resources.getColor(R.color.color_3ca4ff))
            tv_title.text = "网络诊断"
            tv_tip.text = "网络诊断中..."
            iv_progress.visibility = View.VISIBLE
            lv_animation.imageAssetsFolder = "wlzd/images"
            lv_animation.setAnimation("wlzd/data.json")
        } else {
            ll_info.setBackgroundColor(resources.getColor(R.color.color_2678FF))
            tv_title.text = "网络加速"
            tv_tip.text = "正在优化：无线模块校准"
            iv_progress.visibility = View.GONE
            lv_animation.imageAssetsFolder = "wljs/images"
            lv_animation.setAnimation("wljs/data.json")
        }
        WasteAnimator.start(rl_waste,object:WasteAnimator.OnFinishListener{
            override fun onFinish() {
                onBackPressed()
            }
        })

        // Random.nextInt(9) gives 0 to 8, so speedup is 3 to 11; a draw of 5 gives 8.
        speedup = Random.nextInt(9) + 3
        tv_speedup.setDuration(3000)
        tv_speedup.setNumberString("0", "100")
        tv_speedup.setPostfixString("%")
        startTest()
        // AppInitHelper.prepare runs one second after setup with an empty callback, before
        // toFinish calls present at about three seconds.
        Handler().postDelayed({
            AppInitHelper.prepare(this) {
            }
        }, 1000)
    }

    private fun startTest() {
        // The timer emits 0, 1 and 2 at one, two and three seconds and then completes, so
        // doOnComplete fires about three seconds in, in step with the 3000 ms number animation.
        mdDisposable = Flowable.intervalRange(0, 3, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { }
                .doOnComplete {
                    // Lower the stored latency by the random speedup once the test has run
                    ActivityLauncher.getInstance().setLatency(ActivityLauncher.getInstance().getLatency() - speedup)
                    toFinish()
                }
                .subscribe()
    }

    /**
     * While true, onBackPressed ignores the back press.
     */
    private var isStartLoadGG = false
    private fun toFinish() {
            AppInitHelper.present(this) {
                startActivity<ResultActivity>("from_statu" to 11)
                isStartLoadGG = false
                finish()
            }
    }

    /**
     * In the else branch the timer is disposed before the activity closes, so its completion
     * cannot open ResultActivity afterwards.
     */
    override fun onBackPressed() = if(isStartLoadGG) {

    } else {
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Disposing again here stops a pending completion from calling toFinish on a destroyed
        // activity.
        mdDisposable?.dispose()
        super.onDestroy()
    }

}
