/*
 * Shows the About Us page. The back icon closes the activity, and initData pads the top bar below
 * the status bar, switches the status bar to dark mode and sets the title.
 */
package com.tj.power.supe.ui.mine

import android.os.Bundle
import android.view.View
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.StatusBarUtil
import kotlinx.android.synthetic.main.sj_activity_about_us.*

class AboutUsActivityCJSD : CJSDBaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        tv_title.text = "关于我们"
        // Prefixes the version name with "V", so a version name of 1.2.0 is shown as V1.2.0.
        tv_version.text = "V" + AppUtils.getAppVersionName()
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_about_us
    }
}
