/*
 * Binds ringtone rows for a list built on BaseQuickAdapter. Each row shows the title, singer and a
 * cover image rounded by CJSDCircleCornerForm, plus a play or pause state taken from
 * item.isPlaying. Taps on the play area and the set button are forwarded to the one Listener
 * registered through setButtonListener, and are dropped while none is set.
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

/**
 * Each row shows one item. Play and set taps go to the single Listener.
 */
class CJSDRingListAdapter : BaseQuickAdapter<CJSDColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {
    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder,item: CJSDColumnListBean.Data ) {
        // Empty title, singer or image URL leave those views as the layout or an earlier row set
        // them.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_author, item.singer)
        }
        val imgUrl: String? = item.imgurl

        val ivImage = holder.getView<ImageView>(R.id.iv_song_img)
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.get()
                .load(imgUrl)
                .transform(CJSDCircleCornerForm(12))
                .into(ivImage)
        }
        // isPlaying alone decides the icon and the pause-or-play label, so the caller must update
        // the item and rebind it to flip the state.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.iv_audio_playing)
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_song_play)
            holder.setText(R.id.tv_play, "播放")
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_play).click {
            if (mListener != null) {
                // The position is read when the tap happens, not at bind time, so it matches the
                // row's current place in the adapter.
                mListener?.onPlay(holder.adapterPosition, item)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            if (mListener != null) {
                mListener?.onSet(item)
            }
        }


    }

    fun setButtonListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onPlay(position: Int, bean: CJSDColumnListBean.Data)
        fun onSet(bean: CJSDColumnListBean.Data)
    }

}
