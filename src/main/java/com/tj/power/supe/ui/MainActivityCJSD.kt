/*
 * Hosts the home, multi-call and ring tab fragments in fl_container and switches tabs in one
 * transaction: it hides every existing tab fragment, then shows or adds the chosen one. Fragment
 * references live in fields and are reused, so each tab's fragment is created once per activity.
 * After recreation, initView adopts the copies the fragment manager brings back. updateDefault
 * clears all tab styles before the chosen tab is highlighted. onCreate and onNewIntent pass the
 * incoming intent to dealPushResponse, which can open a feature screen or a dialog, and back must
 * be pressed twice within two seconds to finish.
 */
package com.tj.power.supe.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.dialog.CJSDHomeDialog
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.ui.home.BatteryOptActivityCJSD
import com.tj.power.supe.ui.home.HomeFragmentNewCJSD
import com.tj.power.supe.ui.home.PhoneHCoolingActivityCJSD
import com.tj.power.supe.ui.home.PhoneSpeedActivityCJSD
import com.tj.power.supe.ui.mulcall.CJSDMulCallFragment
import com.tj.power.supe.ui.ring.CJSDRingFragment
import com.tj.power.supe.util.ObjectUtils
import com.umeng.analytics.MobclickAgent

class MainActivityCJSD : CJSDBaseActivity() {
    private var homeFragment: HomeFragmentNewCJSD? = null
    private var ringFragment: CJSDRingFragment? = null
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always just show the toast.
     */
    private var firstTime: Long = 0

    /**
     * Target activity chosen by the latest dealPushResponse call; that call resets it to null
     * first.
     */
    private var lastIntent: Intent? = null

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_main
    }

    override fun initData() {

    }

    var loadTime: Long = 0
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color000000)
            .init()
        loadTime = System.currentTimeMillis()
        // After a configuration change the fragment manager brings the tabs' fragments back; they
        // are taken up again so the tabs hide and show them instead of adding new ones.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is HomeFragmentNewCJSD -> homeFragment = fragment
                is CJSDMulCallFragment -> mulCallFragment = fragment
                is CJSDRingFragment -> ringFragment = fragment
            }
        }
        // setDefaultFragment dereferences homeFragment with !!, so it must be non-null before that
        // call.
        if (homeFragment == null) {
            homeFragment = HomeFragmentNewCJSD()
        }
        setDefaultFragment()
        // A tab layout's isSelected flag marks the current tab, so tapping it again returns early.
        // Each switch hides all tab fragments, resets every tab's style, shows or adds the chosen
        // fragment, highlights its tab, and commits last.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            // Only the home tab records an analytics event when switched to.
            MobclickAgent.onEvent(this, "home")
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            if (homeFragment == null) {
                homeFragment = HomeFragmentNewCJSD()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // commit is asynchronous, so the hide and show are applied after this handler returns.
            transaction.commit()
        }

        //  底部导航栏：呼叫
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            // Made on the first tap unless one was restored in initView; later taps only show the
            // existing instance.
            if (mulCallFragment == null) {
                mulCallFragment = CJSDMulCallFragment()
                transaction.add(R.id.fl_container, mulCallFragment!!)
            } else {
                transaction.show(mulCallFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_call_selector)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }

        //   底部导航栏：铃声
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            // Same lazy pattern as the other tabs: add on the first visit, show on later ones.
            if (ringFragment == null) {
                ringFragment = CJSDRingFragment()
                transaction.add(R.id.fl_container, ringFragment!!)
            } else {
                transaction.show(ringFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_ring_selector)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }
    }

    /**
     * 底部导航栏：切换
     */
    private var mulCallFragment: CJSDMulCallFragment? = null
    /**
     * Callers restyle exactly one tab afterwards, so all three are reset here, not just the
     * previous one.
     */
    private fun updateDefault() {
        // 是否选择 初始化
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false

        // 文字，选择 颜色 初始化
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_cccccc))

        //图片，选择 图片 初始化
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_ring)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_call)
    }

    /**
     * The fragment about to be shown is hidden too. The caller's later show in the same
     * transaction is applied after this hide, so that tab ends up visible.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (ringFragment != null) {
            transaction.hide(ringFragment!!)
        }
        if (mulCallFragment != null) {
            transaction.hide(mulCallFragment!!)
        }

    }

    /**
     * Marks the home tab selected without calling updateDefault; the other tabs' styles are not
     * touched here.
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // The first time the home fragment is added, with no other tab fragment there yet. After a
        // configuration change the fragments brought back are hidden and home is shown again.
        val transaction = supportFragmentManager.beginTransaction()
        if (homeFragment!!.isAdded) {
            hideFragment(transaction)
            transaction.show(homeFragment!!)
        } else {
            transaction.add(R.id.fl_container, homeFragment!!)
        }
        transaction.commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }


    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: presses at 10,000 ms and 11,500 ms are 1,500 apart, so the second one finishes.
        // At 10,000 and 12,500 the 2,500 gap only shows the toast again and restarts the window
        // from 12,500.
        if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime//更新firstTime
        } else {//两次按键小于2秒时，退出应用
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles the intent the activity was created with; onNewIntent passes on intents
        // delivered to an existing instance.
        dealPushResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }


    /**
     * Set true when the "intent" extra matched one of the three known targets.
     */
    private var isNotSplash = false
    /**
     * Reads two extras. The string "intent" names a feature screen to start at once, and a nonzero
     * int "index" opens CJSDHomeDialog with that index. Example: intent="charge" with index=2
     * starts BatteryOptActivityCJSD and then shows the dialog for index 2.
     */
    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        // Cleared on every call so a target from an earlier intent is not started again.
        lastIntent = null
        if (intent != null) {
            val toIntent = intent.getStringExtra("intent")
            if (ObjectUtils.isNotEmpty(toIntent)) {
                // intent 不为空的情况下
                when (toIntent) {
                    "speed" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, PhoneSpeedActivityCJSD::class.java)
                    }
                    "dcjw" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, PhoneHCoolingActivityCJSD::class.java)
                    }
                    "charge" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, BatteryOptActivityCJSD::class.java)
                    }
                }
                // 跳转到下一个目标界面
                val lastIntent = this.lastIntent
                if (lastIntent != null) {
                    startActivity(lastIntent)
                }
                // An unknown name starts nothing, but the extra is still removed, so later reads
                // of this.intent no longer see it.
                this.intent.removeExtra("intent")
            }

            //默认为0
            val index: Int = intent.getIntExtra("index", 0)
            // An absent extra reads as the default 0, which means no dialog.
            if (index != 0) {
                showIndexDialog(index)
            }
        }
    }

    private fun showIndexDialog(index: Int) {
        val homeDialog = CJSDHomeDialog(this, index)
        if (!homeDialog.isShowing()) {
            homeDialog.show()
        }
    }

}
