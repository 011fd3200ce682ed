/*
 * Runs a timed, staged cooling sequence that ends on PhoneColingFinshActivityCJSD. If the last
 * completed run was under 30 minutes ago, it only plays an animation for 3 s. Otherwise it lists
 * up to 24 non-system app icons, switches after 2 s to a 14-row checklist that ticks once per
 * second, and finishes after 14 s. Every stage goes through startTimer. Its type argument chooses
 * both the per-tick work and what onFinish starts next, so the stages chain one after another. The
 * cdTimer field holds the running timer so onDestroy can cancel it.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.StatusBarUtil
import java.util.ArrayList
import java.util.Date

class PhoneCoolingActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_phone_cooling
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_cooling))

        //冷却
        MmkvUtil.set("isFirst1", true)
        // Elapsed milliseconds since the timestamp stored on the last full run. The limit is 30 ×
        // 60 × 1000 = 1,800,000 ms.
        val time = Date().time - MmkvUtil.getLong("start_cooling_time")
        if (time < 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.VISIBLE
            // Type 1 has no tick work and falls to the else branch of onFinish. That branch opens
            // the finish screen with type 0.
            startTimer(3 * 1000L, 1)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.GONE
            getAppList()
        }
    }

    private fun getAppList() {
        findViewById<TextView>(R.id.tv_scan_tip).text = "正在扫描中"
        val ry_app = findViewById<RecyclerView>(R.id.ry_app)
        // The adapter gets the appIcons list itself. The list is then filled in place, with
        // notifyDataSetChanged after each add.
        ry_app.adapter = mAdapter
        mAdapter.setNewInstance(appIcons)

        val pm: PackageManager = packageManager
        val packageInfos = pm.getInstalledPackages(0)
        for (i in packageInfos.indices) {
            val packageInfo = packageInfos[i]
            //过滤掉系统app
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }
            val icon = packageInfo.applicationInfo.loadIcon(pm)
            // The loop stops once 24 icons are collected.
            if (appIcons.size == 24) {
                break
            }
            appIcons.add(icon)
            mAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_scan_tip).text = "正在清理运行程序"
        // The scan starts at 20%, and the type-2 ticks later raise it.
        findViewById<CJSDNumberAnimTextView>(R.id.tV_scan_progress).text = "20%"

        // Type 3 calls scanProcesses after 2 s.
        startTimer(2 * 1000L, 3)
    }

    private fun scanProcesses() {
        findViewById<TextView>(R.id.tv_scan_tip).text = "手机CPU硬件降温"
        findViewById<RecyclerView>(R.id.ry_app).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility = View.VISIBLE
        // Only the first row starts completed. The type-2 timer marks the other 13, one per tick.
        cpus.add(CJSDPhoneCpuScanBean("正在初始化手机内存控制程序", true))
        cpus.add(CJSDPhoneCpuScanBean("正在进行手机内存检测", false))
        cpus.add(CJSDPhoneCpuScanBean("The program began to work", false))
        cpus.add(CJSDPhoneCpuScanBean("phone menory performance test", false))
        cpus.add(CJSDPhoneCpuScanBean("Memory framents are finishing", false))
        cpus.add(CJSDPhoneCpuScanBean("Adjusting performance", false))
        cpus.add(CJSDPhoneCpuScanBean("Re acquisition memory data", false))
        cpus.add(CJSDPhoneCpuScanBean("正在初始化显示芯片散热程序", false))
        cpus.add(CJSDPhoneCpuScanBean("正在进行显示芯片检测", false))
        cpus.add(CJSDPhoneCpuScanBean("Display chip proofreading", false))
        cpus.add(CJSDPhoneCpuScanBean("Display chip performance test", false))
        cpus.add(CJSDPhoneCpuScanBean("Test are intelligent", false))
        cpus.add(CJSDPhoneCpuScanBean("The intelligent control", false))
        cpus.add(CJSDPhoneCpuScanBean("Re read the display chip data", false))

        findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter = mPhoneCpuAdapter
        mPhoneCpuAdapter.setNewInstance(cpus)

        // 14 s with a 1 s interval gives roughly one tick per checklist row.
        startTimer(14 * 1000L, 2)
    }

    override fun initData() {
    }

    private val mAdapter by lazy { CJSDAppListAdapter(this) }
    private var cpus: MutableList<CJSDPhoneCpuScanBean> = ArrayList()
    private val mPhoneCpuAdapter by lazy { CJSDPhoneCpuAdapter(this) }

    private fun startTimer(time: Long, type: Int) {
        cdTimer = object : CountDownTimer(time, 1000) {
            // The counter is per timer instance and starts at 30. Rows 7 through 13 each add 10,
            // so row 7 shows 40% and row 13 shows 100%.
            var progressPercent = 30
            override fun onTick(millisUntilFinished: Long) {
                if (type == 2) {
                    // Whole seconds remaining are subtracted from 14. For example, 9,500 ms left
                    // gives 14 − 9 = 5. When under 1 s remains, the index is 14, and the guard
                    // below skips it so cpus is not read out of range.
                    val index = 14 - (millisUntilFinished / 1000).toInt()
                    if (index < 14) {
                        cpus[index].complate = true
                        mPhoneCpuAdapter.notifyItemChanged(index)
                        findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(index)

                        // Row 3 shows 25%, row 6 shows 30%, and rows after 6 use the running
                        // counter.
                        if (index == 3) {
                            findViewById<CJSDNumberAnimTextView>(R.id.tV_scan_progress).text = "25%"
                        } else if (index == 6) {
                            findViewById<CJSDNumberAnimTextView>(R.id.tV_scan_progress).text = "30%"
                        } else if (index > 6) {
                            progressPercent += 10
                            findViewById<CJSDNumberAnimTextView>(R.id.tV_scan_progress).text =
                                "${progressPercent}%"
                        }
                    }
                }
            }

            override fun onFinish() {
                // The screen is not advanced once the activity is closing.
                if (isFinishing) {
                    return
                }
                if (type == 3) {
                    //进程扫描
                    scanProcesses()
                } else if (type == 2) {
                    //降温成功
                    var intent = Intent(this@PhoneCoolingActivityCJSD, PhoneColingFinshActivityCJSD::class.java)
                        .putExtra("type", 1)
                    // Saving the completion time makes the next visit within 30 minutes take the
                    // short animation path.
                    MmkvUtil.set("start_cooling_time", System.currentTimeMillis())
                    // Result code 301 is the value PhoneCoolingFragmentCJSD checks, together with
                    // request code 300, before it calls refreshUi.
                    setResult(301, Intent())
                    startActivity(intent)
                    finish()
                } else {
                    startActivity(
                        Intent(
                            this@PhoneCoolingActivityCJSD,
                            PhoneColingFinshActivityCJSD::class.java
                        ).putExtra("type", 0)
                    )
                    finish()
                }
            }
        }
        cdTimer?.start()
    }

    /**
     * Each startTimer call replaces this reference. The next stage starts from onFinish, so the
     * timer being replaced has already ended.
     */
    private var cdTimer: CountDownTimer? = null
    private var appIcons: MutableList<Drawable> = ArrayList()

    // Back navigation is disabled while cooling runs
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending onFinish from opening screens after the activity is
        // gone.
        cdTimer?.cancel()
    }

}
