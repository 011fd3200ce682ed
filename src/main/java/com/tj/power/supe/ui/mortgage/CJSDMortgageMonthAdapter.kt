/*
 * Binds each CJSDMortgageMonth to an item_month row, numbering periods from the list position and
 * scaling every amount by 10000.
 */
package com.tj.power.supe.ui.mortgage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDMortgageMonthAdapter : BaseQuickAdapter<CJSDMortgageMonth, BaseViewHolder>(R.layout.item_month) {

    override fun convert(holder: BaseViewHolder, item: CJSDMortgageMonth) {
        // Period labels come from the adapter position plus one, so row 0 reads 第1期.
        holder.setText(R.id.tv_num, "第" + (holder.adapterPosition + 1).toString() + "期")
        // Each amount is multiplied by 10000 and shown with two decimals, so 0.35 displays as
        // 3500.00.
        holder.setText(R.id.tv_month_pay, String.format("%.2f", item.monthlyPayment * 10000))
        holder.setText(R.id.tv_local_pay, String.format("%.2f", item.principal * 10000))
        holder.setText(R.id.tv_extra_pay, String.format("%.2f", item.interest * 10000))
        holder.setText(R.id.tv_last_pay, String.format("%.2f", item.remainingLoan * 10000))

    }
}
