/*
 * Binds each search result to an item_ring row, showing the title, singer, a rounded cover image
 * and a play or pause state. Taps on a row's play and set buttons go to the one Listener passed to
 * setButtonListener. The listener may be null or replaced at any time; taps made while it is null
 * do nothing.
 */
package com.tj.power.supe.ui.ring

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDNewSearchAdapter : BaseQuickAdapter<CJSDColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {

    private var mListener: Listener? = null
    override fun convert(holder: BaseViewHolder, item: CJSDColumnListBean.Data) {

        // An empty title, singer or image URL clears that view, so a recycled row shows nothing of
        // the earlier item.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name, item.title)
        } else {
            holder.setText(R.id.tv_name, "")
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_author, item.singer)
        } else {
            holder.setText(R.id.tv_author, "")
        }
        val img = holder.getView<ImageView>(R.id.iv_song_img)
        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(CJSDCircleCornerForm(12))
                .into(img)
        } else {
            img.setImageDrawable(null)
        }
        // Comparing with true makes a null isPlaying count as not playing, so the row shows the
        // play icon and label.
        if (item.isPlaying == true) {
            holder.setImageResource(R.id.iv_play, R.mipmap.iv_audio_playing)
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_song_play)
            holder.setText(R.id.tv_play, "播放")
        }
        // Handlers are bound again on every bind, so a recycled row reports its current item. The
        // position is read when the tap happens, not when the row is bound.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_play).click {

            mListener?.onPlay(holder.adapterPosition, item)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            mListener?.onSet(item)
        }
    }


    /**
     * A new listener takes effect for rows bound after this call and for taps on rows already
     * bound, since the handlers read mListener at tap time.
     */
    fun setButtonListener(listener: Listener?) {
        this.mListener = listener
    }

    interface Listener {
        fun onPlay(position: Int, bean: CJSDColumnListBean.Data)
        fun onSet(bean: CJSDColumnListBean.Data)
    }
}
