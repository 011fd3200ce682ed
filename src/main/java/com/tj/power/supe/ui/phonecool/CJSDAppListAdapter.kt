/*
 * Shows a list of Drawable icons, one per row inflated from sj_item_app_icon, each set directly as
 * that row's iv_icon image with no loading step.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDAppListAdapter(context: Context) : BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.sj_item_app_icon) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        holder.setImageDrawable(R.id.iv_icon, item)
    }
}
