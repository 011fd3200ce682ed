/*
 * Supplies a layout to the base activity's startup sequence and leaves the view and data hooks
 * empty.
 */
package com.tj.power.supe.ui

import android.os.Bundle

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity

class ManageSpaceActivityCJSD : CJSDBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_manage_space
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

}
