/*
 * Shows the running apps as a six-column grid whose items toggle their selection when tapped, with
 * a count of those apps and a header background chosen by how recently a cooling time was stored.
 * initView reads the ifFromGuidePage intent extra into a field, and the confirm click passes that
 * field to CoolDownActivity before closing this screen.
 */
package com.main.ui.cool

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.main.ui.base.BaseActivity
import com.view.adapter.RunningAppAdapter
import com.tj.power.superty.R
import com.umeng.analytics.MobclickAgent

import java.util.Date

import kotlinx.android.synthetic.main.phone_cool_activity.*

import org.jetbrains.anko.startActivity

import common.app.util.StartupCallbacks
import common.app.util.exitOnBack
import common.app.util.getRunningApps
import common.ui.util.MMKVutil
import common.ui.util.NativeSwitch
import common.ui.util.TopLayoutHelper

class PhoneCoolActivity : BaseActivity() {

    private val mAdapter = RunningAppAdapter(this)

    override fun setLayoutId(): Int {
        return R.layout.phone_cool_activity
    }

    override fun onBackPressed() {
        // The default back handling is not called, so what happens on back depends entirely on
        // exitOnBack.
        exitOnBack(this)
    }

    override fun initData() {
        TopLayoutHelper.setup(this, rl_top)
        // Six columns, so twelve running apps fill two rows.
        app_list.layoutManager = GridLayoutManager(this, 6)
        app_list.adapter = mAdapter
        val list = getRunningApps()
        tv_app_number.text = list.size.toString() + "个运行中的软件发热"
        mAdapter.setList(list)
        // Tapping an item toggles its selection
        mAdapter.setOnItemClick { position, _ ->
            val bean = mAdapter.data[position]
            bean.isSelect = !bean.isSelect
            // Only the tapped cell is rebound, so its selection state redraws without refreshing
            // the whole grid.
            mAdapter.notifyItemChanged(position)
        }
    }

    var ifFromGuidePage: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        MMKVutil.put("isFirst", true)
        MMKVutil.put("isGuide", true)
        tv_title.text = "手机降温"
        // Stays false when the extra is absent.
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        if (ifFromGuidePage) MobclickAgent.onEvent(this, "dcjc_course")
        // A cooling run within the last 30 minutes shows the second background
        if (Date().time - MMKVutil.getLong("guide_cool_time") < 30 * 60 * 1000) {
            // The window is 1,800,000 ms, so a time stored 10 minutes ago (600,000 ms) picks this
            // background.
            ll_top_info.background = resources.getDrawable(R.mipmap.cool_second_bg)
        } else {
            ll_top_info.background = resources.getDrawable(R.mipmap.cool_first_bg)
        }
        tv_number.text = StartupCallbacks.getInstance().count.toInt().toString()
        NativeSwitch.setClick(iv_back, object : NativeSwitch.OnClickListener {
            override fun onClick() {
                // The back icon goes through onBackPressed, so it uses the same exitOnBack path as
                // the system back key.
                onBackPressed()
            }
        })
        NativeSwitch.setClick(tv_commit, object : NativeSwitch.OnClickListener {
            override fun onClick() {
                // let returns a lambda and invoke runs it at once, so CoolDownActivity starts with
                // the current flag.
                ifFromGuidePage.let { { startActivity<CoolDownActivity>("ifFromGuidePage" to it) } }.invoke()
                finish()
            }
        })
    }
}
