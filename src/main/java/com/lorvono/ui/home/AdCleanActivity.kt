/*
 * Runs a timed checklist screen: three items are shown in a list, and a countdown marks them
 * complete one by one. initData fills the shared mList, binds it to the adapter, schedules an ad
 * step, then starts the timer, whose total length is derived from the list size. When the timer
 * finishes, an ad is shown, the result page opens and this screen closes. onDestroy cancels the
 * timer and any pending handler work.
 */
package com.lorvono.ui.home

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.model.bean.CleanItem
import com.lorvono.ui.base.BaseActivity
import com.adapter.clean.AdCleanAdapter
import com.tj.power.superty.R
import org.jetbrains.anko.internals.AnkoInternals
import common.view.util.BannerHelper
import common.view.util.ClickHelper
import common.view.util.putBoolean
import common.ad.util.AppInitHelper

class AdCleanActivity : BaseActivity() {
    private val mAdapter = AdCleanAdapter(this)
    var mList: MutableList<CleanItem> = mutableListOf()

    private var cdTimer: CountDownTimer? = null
    private val handler = Handler()

    // Marks one item as complete per tick, then opens the result page once all are done
    private fun startTimer() {
        // The timer lasts one interval longer than the item count, so the first tick, with the
        // most time left, marks nothing; with 3 items and 500 ms that is 2000 ms.
        cdTimer = object : CountDownTimer((mList.size + 1) * intervalTime, intervalTime) {
            override fun onTick(millis: Long) {
                if (mList.size > (millis / intervalTime).toInt()) {
                    // Maps remaining time to an item: just under 1500 ms left gives 3-2-1 = 0,
                    // under 1000 gives 1, and under 500 gives 2.
                    val index = mList.size - (millis / intervalTime).toInt() - 1
                    if (index < mList.size) {
                        mList[index].isComplete = true
                        mAdapter.notifyItemChanged(index)
                        findViewById<RecyclerView>(R.id.rc_list).smoothScrollToPosition(index)
                    }
                }
            }

            override fun onFinish() {
                AppInitHelper.showAdThenExit(this@AdCleanActivity) {
                    AnkoInternals.internalStartActivity(
                            this@AdCleanActivity,
                            CleanResultActivity::class.java,
                            arrayOf(Pair("from_statu", 13))
                    )
                    finish()
                }
            }
        }
        cdTimer?.start()
    }

    var intervalTime: Long = 500

    override fun setLayoutId(): Int {
        return R.layout.activity_adclean
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks and the delayed ad step from reaching a destroyed activity.
        cdTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initData() {
        putBoolean("isFirst", true)
        mList.add(CleanItem("1.屏蔽广告自动弹出", false))
        mList.add(CleanItem("2.减少广告误触", false))
        mList.add(CleanItem("3.屏蔽后台违法广告", false))

        findViewById<RecyclerView>(R.id.rc_list).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rc_list).setAdapter(mAdapter)
        findViewById<RecyclerView>(R.id.rc_list).setItemAnimator(null)

        mAdapter.setData(mList)
        ClickHelper.clickWithTrigger(findViewById<ImageView>(R.id.im_back), object : ClickHelper.OnClickListener {
            override fun onClick() {
                finish()
            }
        })
        handler.postDelayed(
                {
                    AppInitHelper.showAdStep(this, {})
                },
                1000
        )

        // Runs last because the timer length is read from mList when the timer is built.
        startTimer()
    }

    override fun initView(savedInstanceState: Bundle?) {
        BannerHelper.showBanner(this, findViewById<RelativeLayout>(R.id.rl_waste))
    }
}
