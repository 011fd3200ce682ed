/*
 * Binds one history cell per Int: the number is shown as text, and cells for which
 * ChargingHistoryUtils.isCharging is true get the accent color and a visible charging icon.
 */
package com.tj.power.supe.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R
import com.tj.power.supe.util.ChargingHistoryUtils

/**
 * Rows hold plain Int values; an item of -1 is an empty cell with no day and no icon.
 */
class CJSDChargingHistoryAdapter : BaseQuickAdapter<Int, BaseViewHolder>(
    R.layout.sj_item_charg_history) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        // The early return keeps a -1 placeholder from showing its number, and INVISIBLE keeps the
        // icon's space so the cells stay aligned.
        if (item == -1) {
            holder.setText(R.id.tv_grade, "")
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
            return
        }
        holder.setText(R.id.tv_grade, item.toString())

        if (ChargingHistoryUtils.isCharging(item)) {
            holder.setTextColor(R.id.tv_grade, context.resources.getColor(R.color.colorAccent))
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.VISIBLE
        } else {
            // Recycled cells need the default color and the hidden icon set again here.
            holder.setTextColor(R.id.tv_grade, context.resources.getColor(R.color.color333333))
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
        }
    }
}
