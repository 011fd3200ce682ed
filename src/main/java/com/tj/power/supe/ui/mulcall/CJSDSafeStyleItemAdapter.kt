/*
 * Binds each style tile in the style grid: its preview image comes from resource, and the iv_bg
 * highlight is visible only for the checked item.
 */
package com.tj.power.supe.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class CJSDSafeStyleItemAdapter :
    BaseQuickAdapter<CJSDStyleItem, BaseViewHolder>(R.layout.item_style, null) {
   override fun convert(holder: BaseViewHolder, item: CJSDStyleItem) {

      holder.setImageResource(R.id.iv_icon, item.resource)
      if (item.isCheck){
         holder.setVisible(R.id.iv_bg, true)
      }else{
         holder.setVisible(R.id.iv_bg, false)
      }

   }
}
