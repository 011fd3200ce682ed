/*
 * Binds sub-column names into rows and marks the selected one. A selected Col gets the highlight
 * colour and has its name copied into the second text view. An unselected Col clears that view and
 * uses the normal colour.
 */
package com.tj.power.supe.ui.ring

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDColumnSubAdapter :
    BaseQuickAdapter<CJSDColumnSubBean.Data.Col, BaseViewHolder>(R.layout.mp_item_column_sub) {

    override fun convert(holder: BaseViewHolder, item: CJSDColumnSubBean.Data.Col) {
        // When name is empty, nothing on the row is set.
        if (!TextUtils.isEmpty(item.name)){
            holder.setText(R.id.tv_name_r,item.name)
            if(item.isSelected){    //选中
                holder.setText(R.id.tv_name_bj,item.name)
                holder.setTextColor(R.id.tv_name_r, Color.parseColor("#00AAFF"))
            }else{
                holder.setText(R.id.tv_name_bj,"")
                holder.setTextColor(R.id.tv_name_r, Color.parseColor("#333333"))
            }
        }
    }
}
