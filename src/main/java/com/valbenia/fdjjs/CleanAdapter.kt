/*
 * Fills each CleanItem row with its label and shows the check image when isComplete is true, or
 * the progress bar while it is false.
 */
package com.valbenia.fdjjs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.bendne.fnnnee.CleanItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.superty.R

class CleanAdapter(val mcontext: Context) : BaseQuickAdapter<CleanItem, BaseViewHolder>(R.layout.ad_clean_item) {
    override fun convert(holder: BaseViewHolder, item: CleanItem) {
        holder.setText(R.id.tv_name, item.label)
        val im_system_select = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressbar = holder.getView<ProgressBar>(R.id.progressbar)
        // Each branch sets both views because rows are reused by the list; leaving one out would
        // keep the old visibility from a previous item.
        if (item.isComplete) {
            im_system_select.visibility = View.VISIBLE
            progressbar.visibility = View.GONE
        } else {
            im_system_select.visibility = View.GONE
            progressbar.visibility = View.VISIBLE
        }
    }
}
