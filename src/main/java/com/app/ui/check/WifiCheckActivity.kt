/*
 * Runs a timed check screen in which four list rows are marked complete one per interval while a
 * counter animates from 0 to 100% over the same span. A CountDownTimer drives the row updates.
 * When it finishes, AppInitHelper.showAdThen is given a callback that opens ResultActivity with
 * from_statu 2 and closes this screen. An ad load is posted one second after setup, the back key
 * goes through AppInitHelper.confirmExit, and the timer is cancelled on destroy.
 */
package com.app.ui.check

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ui.base.BaseActivity
import com.data.model.CleanItem
import com.list.adapter.CleanItemAdapter
import com.tj.power.superty.R
import common.ad.helper.AppInitHelper
import common.util.helper.NativeSwitch
import common.util.helper.WasteScanner
import common.util.helper.put
import kotlinx.android.synthetic.main.activity_wifi_check.*
import org.jetbrains.anko.startActivity

class WifiCheckActivity : BaseActivity(){
    private val mAdapter = CleanItemAdapter(this)
    var mList = mutableListOf<CleanItem>()
    private var cdTimer: CountDownTimer? = null
    /**
     * 每项检测的间隔（毫秒）
     */
    var  intervalTime = 1000L

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_check
    }

    override fun initView(savedInstanceState: Bundle?) {
        WasteScanner.scan(this,rl_waste)
    }

    override fun initData() {
        put("isFirst",true)
        mList.add(CleanItem("WiFi连接测试",false))
        mList.add(CleanItem("网络信号检测",false))
        mList.add(CleanItem("WiFi密码安全",false))
        mList.add(CleanItem("网络环境检测",false))

        rc_list.layoutManager = LinearLayoutManager(this)
        rc_list.adapter = mAdapter
        // With no item animator, notifyItemChanged redraws a row without the change animation.
        rc_list.itemAnimator = null
        mAdapter.setData(mList)
        // One extra interval beyond the row count, e.g. (4 + 1) * 1000 = 5000 ms, matches the
        // timer's total length so the counter reaches 100% when the timer finishes.
        tv_speedup.setDuration((mList.size + 1) * intervalTime)
        tv_speedup.setNumberRange("0" , "100")
        tv_speedup.setPostfixString("%")

        NativeSwitch.setOnClickListener(im_back , object : NativeSwitch.OnClickListener{
            override fun onClick() {
               onBackPressed()
            }
        })
        //预加载
        Handler().postDelayed({
            AppInitHelper.loadAd(this) { }
        }, 1000)
        startTimer()
    }


    private fun startTimer() {
        cdTimer = object : CountDownTimer((mList.size + 1).toLong() * intervalTime, intervalTime) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division of the remaining time picks the row. For example, 2900 ms left
                // gives 2, so position = 4 - 2 - 1 = 1. The last row is marked only if a tick
                // arrives with under one interval left.
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    val position: Int = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    if (position < mList.size) {
                        mList[position].isComplete = true
                        mAdapter.notifyItemChanged(position)
                        rc_list.smoothScrollToPosition(position)
                    }
                }
            }

            override fun onFinish() {
                AppInitHelper.showAdThen(this@WifiCheckActivity , {
                    startActivity<ResultActivity>(Pair ("from_statu",2))
                    finish()
                })
            }
        }
        cdTimer?.start()
    }

    override fun onBackPressed() {
        AppInitHelper.confirmExit(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from opening ResultActivity after this activity is destroyed.
        cdTimer?.cancel()
    }

    override fun onPause() {
        super<BaseActivity>.onPause()
    }
}
