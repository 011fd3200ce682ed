/*
 * Shows a list of clean items taken from the launching intent, all preselected, with a running
 * total of the selected items' numbers and two toggle rows labelled with random megabyte figures.
 * A six-second countdown on the commit button ends by opening a confirm dialog. Tapping the commit
 * button or the finger view cancels the countdown and opens the dialog at once. Agreeing hands an
 * AgreeClickAction to AppInitHelper.runAction; the action's invoke starts CleaningActivity and
 * finishes this screen. initView loads mList and wires the clicks, and initData then binds that
 * same list to the adapter, so the list must be loaded before initData runs.
 */
package com.rennolix.uikkfkee.homfkr

import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.clean.CleanItemAdapter
import com.lorvono.ui.base.BaseActivity
import com.model.bean.CleanItem
import com.tj.power.superty.R
import common.app.utils.AppInitHelper
import common.dialog.utils.ConfirmDialog
import common.view.utils.DensityUtils
import common.view.utils.NativeSwitch
import common.view.utils.StatusBarHelper

class ShardCleanSecondActivity : BaseActivity() {
    /**
     * Kept so the countdown can be cancelled on a manual commit or on destroy; otherwise onFinish
     * would still open a dialog later.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Random figure fixed when the activity is constructed and shown on both hclj labels with an M
     * suffix; it is never added to the list total.
     */
    val hcljNumebr: Int = AppInitHelper.randomInt(100, 500)
    val rzwjNumebr: Int = AppInitHelper.randomInt(50, 200) // 日志文件
    /**
     * Selection flag flipped by clickType(0); it starts true.
     */
    var hcljSelect: Boolean = true
    var rzwjSelect: Boolean = true // 日志文件选中状态
    /**
     * Built with this activity as context; it gets mList through setData in initData.
     */
    private val adapter: CleanItemAdapter = CleanItemAdapter(this)
    var mList: MutableList<CleanItem> = mutableListOf() // 这里绑定的集合


    /**************************************************************************************************
     * override function */
    override fun setLayoutId(): Int = R.layout.activity_shard_clean_second

    override fun initView(savedInstanceState: Bundle?) {
        val sysRoot = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusBarHelper.setup(this, sysRoot)

        // The launching intent must carry a serializable list under "data"; without it this cast
        // to a non-null type throws.
        mList = intent.getSerializableExtra("data") as MutableList<CleanItem>
        // Every item starts selected, so the first total covers the whole list.
        mList.forEach { it.isComplete = true }

        NativeSwitch.bindClick(findViewById(R.id.im_finish), object : NativeSwitch.ClickListener {
            override fun onClick() = onBackPressed()
        })
        NativeSwitch.bindClick(findViewById(R.id.im_hclj_state), object : NativeSwitch.ClickListener {
            override fun onClick() = clickType(0)
        })
        NativeSwitch.bindClick(findViewById(R.id.im_hclj_state1), object : NativeSwitch.ClickListener {
            override fun onClick() = clickType(0)
        })
        NativeSwitch.bindClick(findViewById(R.id.im_rzwj_state), object : NativeSwitch.ClickListener {
            override fun onClick() = clickType(1)
        })
        NativeSwitch.bindClick(findViewById(R.id.im_rzwj_state1), object : NativeSwitch.ClickListener {
            override fun onClick() = clickType(1)
        })
        NativeSwitch.bindClick(findViewById(R.id.im_rzwj_state1), object : NativeSwitch.ClickListener {
            override fun onClick() = clickType(1)
        })
        // Cancelling first keeps the timer's onFinish from opening a second dialog; the label then
        // loses its seconds suffix.
        NativeSwitch.bindClick(findViewById(R.id.tv_commit), object : NativeSwitch.ClickListener {
            override fun onClick() {
                countDownTimer?.cancel()
                showDialog()
                findViewById<AppCompatTextView>(R.id.tv_commit).text = "立即清理"
            }
        })
        NativeSwitch.bindClick(findViewById(R.id.lav_finger), object : NativeSwitch.ClickListener {
            override fun onClick() {
                countDownTimer?.cancel()
                showDialog()
                findViewById<AppCompatTextView>(R.id.tv_commit).text = "立即清理"
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_up).setOnClickListener { toggleExpand() }

        startCountdown() // 倒计时结束后弹窗
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling here stops a pending tick or onFinish from touching views or opening a dialog
        // after the screen is gone.
        super.onDestroy()
        // 取消 CountDownTimer
        countDownTimer?.cancel()
    }

    override fun onBackPressed() {
        // Back presses, including the one sent by the finish button, go to AppInitHelper instead
        // of the default handling.
        AppInitHelper.handleBackPress(this)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.rc_list).run {
            layoutManager = LinearLayoutManager(this@ShardCleanSecondActivity)
            adapter = this@ShardCleanSecondActivity.adapter
            // With no item animator, the full refresh after each tap redraws rows without change
            // animations.
            itemAnimator = null
        }

        adapter.run {
            setData(mList)
            setOnItemClick {
                // A tap flips that item's selection, redraws every row and recomputes the total.
                mList[it].isComplete = !mList[it].isComplete
                this@ShardCleanSecondActivity.adapter.notifyDataSetChanged()
                updateTotal()
            }
        }

        updateTotal()

        findViewById<AppCompatTextView>(R.id.tv_hclj_number).text = "${hcljNumebr}M"
        findViewById<AppCompatTextView>(R.id.tv_hclj_number1).text = "${hcljNumebr}M"
        findViewById<AppCompatTextView>(R.id.tv_rzwj_number).text = "${rzwjNumebr}M"
        findViewById<AppCompatTextView>(R.id.tv_rzwj_number1).text = "${rzwjNumebr}M"
    }



    /**************************************************************************************************
     * utils function */
    private fun updateTotal() {
        // Sums number over selected items only; for example, numbers 30, 20 and 50 with the 20
        // unchecked give 80, and an empty list gives 0.
        var total = 0
        mList.forEach {
            if (it.isComplete)
                total += it.number
        }
        findViewById<AppCompatTextView>(R.id.tv_number).text = "$total"
    }

    private fun toggleExpand() {
        // The label doubles as the state: "收起" means the list is at full height, so this branch
        // caps it at 235 dp and shows the down arrow.
        if (findViewById<AppCompatTextView>(R.id.tv_up).text.equals("收起")) {
            findViewById<AppCompatTextView>(R.id.tv_up).text = "展开"
            val params =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(235f)
                )
            findViewById<RecyclerView>(R.id.rc_list).setLayoutParams(params)
            findViewById<AppCompatTextView>(R.id.tv_up).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.mipmap.im_down),
                null
            );
        } else {
            // Any other label switches to "收起", restores wrap-content height and shows the up
            // arrow.
            findViewById<AppCompatTextView>(R.id.tv_up).text = "收起"
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            findViewById<RecyclerView>(R.id.rc_list).setLayoutParams(params)
            findViewById<AppCompatTextView>(R.id.tv_up).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.mipmap.im_up),
                null
            );
        }
    }

    private fun startCountdown() {
        // Six seconds in total, with a tick about every second starting right after start().
        countDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 5980 ms shows 5S and anything under 1000 ms shows
                // the plain label.
                val secondsRemaining = (millisUntilFinished / 1000).toInt()

                if (secondsRemaining == 0) {
                    findViewById<AppCompatTextView>(R.id.tv_commit).text = "立即清理"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_commit).text =
                        "立即清理(${secondsRemaining}S)"
                }
            }

            // Runs only if the timer was not cancelled, and opens the same dialog as a manual
            // commit.
            override fun onFinish() {
                showDialog()
            }
        }.start()
    }

    /**
     * Type 0 flips the hclj flag and any other value flips the rzwj flag; both icon views of the
     * chosen pair switch together between the selected and unselected image.
     */
    fun clickType(type: Int) {
        if (type == 0) {
            hcljSelect = !hcljSelect
            if (hcljSelect) {
                findViewById<AppCompatImageView>(R.id.im_hclj_state).setImageResource(R.mipmap.loading_complete_green)
                findViewById<ImageView>(R.id.im_hclj_state1).setImageResource(R.mipmap.loading_complete_green)
            } else {
                findViewById<AppCompatImageView>(R.id.im_hclj_state).setImageResource(R.mipmap.im_no_selected)
                findViewById<ImageView>(R.id.im_hclj_state1).setImageResource(R.mipmap.im_no_selected)
            }
        } else {
            rzwjSelect = !rzwjSelect
            if (rzwjSelect) {
                findViewById<AppCompatImageView>(R.id.im_rzwj_state).setImageResource(R.mipmap.loading_complete_green)
                findViewById<ImageView>(R.id.im_rzwj_state1).setImageResource(R.mipmap.loading_complete_green)
            } else {
                findViewById<AppCompatImageView>(R.id.im_rzwj_state).setImageResource(R.mipmap.im_no_selected)
                findViewById<ImageView>(R.id.im_rzwj_state1).setImageResource(R.mipmap.im_no_selected)
            }
        }
    }

    fun showDialog() {
        // A new dialog is built on every call, so each trigger shows its own dialog.
        val dialog1 = ConfirmDialog(this@ShardCleanSecondActivity, 0)
        dialog1.setAgreeListener(object : ConfirmDialog.AgreeListener {
            // The agree tap passes AgreeClickAction to AppInitHelper.runAction instead of invoking
            // it here.
            override fun onClickAgree() = AppInitHelper.runAction(this@ShardCleanSecondActivity, AgreeClickAction(this@ShardCleanSecondActivity))
        })
        dialog1.show()
    }

}
