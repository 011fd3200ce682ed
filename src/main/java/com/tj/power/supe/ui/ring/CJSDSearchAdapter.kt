/*
 * Binds column-list entries to rows of a ranked list. A row whose item is playing shows the
 * playing icon, the F5F5F5 background and its two extra panels. Every other row hides those panels
 * and shows its 1-based rank, coloured differently for the first three positions and grey after
 * that. The row's two buttons either open a web page built from the item's id or hand the item to
 * the Listener given to setSetListener.
 */
package com.tj.power.supe.ui.ring

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R
import com.tj.power.supe.ext.click
import com.tj.power.supe.ui.web.WebHelper

class CJSDSearchAdapter : BaseQuickAdapter<CJSDColumnListBean.Data, BaseViewHolder>(R.layout.mp_item_column_list) {
    private var mListener:Listener? = null

    override fun convert(holder: BaseViewHolder, item: CJSDColumnListBean.Data) {
        // An empty title or aword skips setText, so the view keeps whatever text it already held.
        if (!TextUtils.isEmpty(item.title)){
            holder.setText(R.id.iv_close_ti,item.title)
        }
        if (!TextUtils.isEmpty(item.aword)){
            holder.setText(R.id.iv_close_aw,item.aword)
        }
        if (item.isPlaying){
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)

            holder.setImageResource(R.id.iv_close_im,R.mipmap.iv_audio_playing)

            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_F5F5F5))

            holder.setVisible(R.id.ll_item, true)
            holder.setVisible(R.id.ll_no, true)
        }else{
            // holder.position is the position at bind time. Position 0 gets the first colour, and
            // positions 3 and up all share the grey.
            if (holder.position==0){
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))

            }else if (holder.position==1){
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))

            }else if (holder.position==2){
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))

            }else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))

            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            // The rank shown is position plus one, so position 4 shows 5.
            holder.setText(R.id.iv_close_t,(holder.position+1).toString())

            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_ffffff))
            holder.setGone(R.id.ll_item, true)
            holder.setGone(R.id.ll_no, true)

        }
        // The click handlers are set again on every bind, so each one captures the item currently
        // bound to this holder.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            WebHelper.showWeb2(context, "https://iring.diyring.cc/friend/YOUR_CHANNEL_ID?wno="+item.id, "设置彩铃")

        }
        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            mListener?.onClick(item)
        }

    }

    fun setSetListener(listener:Listener?) {
        this.mListener = listener
    }
    interface Listener{
        fun onClick(bean: CJSDColumnListBean.Data)

    }
}
