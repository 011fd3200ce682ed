/*
 * Binds each CleanItem2 to a row that shows the item's own icon drawable beside its label, with
 * isComplete switching between the check image and the progress bar.
 */
package com.valbenia.fdjjs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.bendne.fnnnee.CleanItem2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.superty.R

class CleanAdapter2(val mcontext: Context) : BaseQuickAdapter<CleanItem2, BaseViewHolder>(R.layout.wx_clean_item) {
    override fun convert(holder: BaseViewHolder, item: CleanItem2) {
        holder.setText(R.id.tv_name, item.label)
        val im_system_select = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressbar = holder.getView<ProgressBar>(R.id.progressbar)
        // The icon is set on every bind, so a reused row shows the current item's drawable, and a
        // null icon leaves the image empty.
        holder.getView<AppCompatImageView>(R.id.im_image).setImageDrawable(item.icon)
        if (item.isComplete) {
            im_system_select.visibility = View.VISIBLE
            progressbar.visibility = View.GONE
        } else {
            im_system_select.visibility = View.GONE
            progressbar.visibility = View.VISIBLE
        }
    }
}
