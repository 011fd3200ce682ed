/*
 * Binds each ring item to a row in a ranked list. The item's isPlaying flag picks one of two
 * layouts. A playing item shows the playing image, a shaded background and both action buttons.
 * Any other item shows its 1-based rank in a colour chosen by position. The colour-ring button
 * opens a web page keyed by the item's id, and the other button hands the item to the Listener
 * registered through setSetListener.
 */
package com.tj.power.supe.ui.ring

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R
import com.tj.power.supe.ext.click
import com.tj.power.supe.ui.web.WebHelper
import kotlinx.android.synthetic.main.mp_item_column_list.view.*

//diyring一级页面的列表
class CJSDColumnListAdapter :
    BaseQuickAdapter<CJSDColumnListBean.Data, BaseViewHolder>(R.layout.mp_item_column_list) {

    override fun convert(holder: BaseViewHolder, item: CJSDColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        // Unlike title, aword is cleared to an empty string when missing, so a reused row never
        // shows the previous item's line.
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.iv_close_aw, item.aword)
        } else {
            holder.setText(R.id.iv_close_aw, "")
        }

        // The playing layout hides the rank text and shows the playing image in its place.
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.resources.getColor(R.color.color_F5F5F5)
            )
            //制作铃声和设置铃声
            holder.setVisible(R.id.tv_set_ls, true)
            holder.setVisible(R.id.tv_set_cl, true)
        } else {
            // Positions 0, 1 and 2 each get their own rank colour, and every later row shares a
            // single colour.
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            // The displayed rank is position plus one, so the row at position 0 reads "1".
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.resources.getColor(R.color.color_ffffff)
            )
            //制作铃声和设置铃声
            holder.setGone(R.id.tv_set_ls, true)
            holder.setGone(R.id.tv_set_cl, true)
        }

        // Both click handlers are set again on every bind, so each lambda captures the item now
        // bound rather than one from an earlier use of the view. Here item.id goes into the wno
        // query value of the page address.
        holder.itemView.tv_set_cl.click {    //自定制
            WebHelper.showWeb2(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${item.id}",
                "设置彩铃"
            )
        }
        holder.itemView.tv_set_ls.click {    //直接设置
            // If no listener has been set, the tap does nothing.
            mListener?.let {
                it.onClick(item)
            }
        }

    }

    // Null until setSetListener is called, and passing null there turns the button off again.
    private var mListener: Listener? = null

    fun setSetListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onClick(bean: CJSDColumnListBean.Data)
    }
}
