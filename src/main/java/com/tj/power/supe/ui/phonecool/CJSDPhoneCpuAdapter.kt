/*
 * Lists CJSDPhoneCpuScanBean rows: each shows the item's name in tv_name and sets iv_state's
 * selected state from complate, so toggling the flag and rebinding changes that icon's state.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDPhoneCpuAdapter(context: Context) :
    BaseQuickAdapter<CJSDPhoneCpuScanBean, BaseViewHolder>(R.layout.sj_item_phone_cpu) {
    override fun convert(holder: BaseViewHolder, item: CJSDPhoneCpuScanBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.getView<android.widget.ImageView>(R.id.iv_state).isSelected = item.complate
    }
}
