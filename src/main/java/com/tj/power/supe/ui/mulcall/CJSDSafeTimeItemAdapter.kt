/*
 * Binds each delay option in the time list: the label is the seconds plus a suffix, so time 5
 * shows "5s后", and the icon shows selected or unselected from isCheck.
 */
package com.tj.power.supe.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDSafeTimeItemAdapter :
    BaseQuickAdapter<CJSDTimeItem, BaseViewHolder>(R.layout.item_time, null) {
   override fun convert(holder: BaseViewHolder, item: CJSDTimeItem) {

      holder.setText(R.id.tv_time, item.time.toString()+"s后")
      if (item.isCheck){
         holder.setImageResource(R.id.iv_selected, R.mipmap.iv_time_s)
      }else{
         holder.setImageResource(R.id.iv_selected, R.mipmap.iv_time_n)
      }

   }
}
