/*
 * Binds each BatteryItem to a list row: the label goes into tv_name, and isComplete decides
 * whether the row shows the check image or the progress bar.
 */
package com.valbenia.fdjjs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.bendne.fnnnee.BatteryItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.superty.R

class BatteryAdapter(val mcontext: Context) : BaseQuickAdapter<BatteryItem, BaseViewHolder>(R.layout.battery_project_item) {
    override fun convert(holder: BaseViewHolder, item: BatteryItem) {
        holder.setText(R.id.tv_name, item.label)
        val im_system_select = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressbar = holder.getView<ProgressBar>(R.id.progressbar)
        // Exactly one of the two views is visible at a time, and setting both in each branch keeps
        // reused rows from showing stale state.
        if (item.isComplete) {
            im_system_select.visibility = View.VISIBLE
            progressbar.visibility = View.GONE
        } else {
            im_system_select.visibility = View.GONE
            progressbar.visibility = View.VISIBLE
        }
    }
}
