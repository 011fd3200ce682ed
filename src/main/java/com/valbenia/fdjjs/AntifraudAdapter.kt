/*
 * Binds each AntifraudItem to one list row, showing its label and using isComplete to pick between
 * a finished look and an in-progress look. BaseQuickAdapter calls convert for each row it binds,
 * so the row state is rebuilt every time a row is reused.
 */
package com.valbenia.fdjjs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bendne.fnnnee.AntifraudItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.superty.R

class AntifraudAdapter(val mcontext: Context) : BaseQuickAdapter<AntifraudItem, BaseViewHolder>(R.layout.antifraud_item) {
    override fun convert(holder: BaseViewHolder, item: AntifraudItem) {
        holder.setText(R.id.tv_name, item.label)
        val im_system_select = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressbar = holder.getView<ProgressBar>(R.id.progressbar)
        val tv_state = holder.getView<AppCompatTextView>(R.id.tv_state)
        // Both branches set all three views, so a reused row never keeps the previous item's check
        // mark, spinner or background colour.
        if (item.isComplete) {//绿色
            im_system_select.visibility = View.VISIBLE
            progressbar.visibility = View.GONE
            tv_state.background = mcontext.resources.getDrawable(R.drawable.round_green,null)
        } else {//红色
            im_system_select.visibility = View.GONE
            progressbar.visibility = View.VISIBLE
            tv_state.background = mcontext.resources.getDrawable(R.drawable.round_red,null)
        }
    }
}
