/*
 * Binds recommended ring items into cards that each show a rounded cover image, a play or pause
 * icon and a set button. The icon follows each item's isPlaying flag. Both buttons report to the
 * Listener registered through setButtonListener: onPlay receives the row's adapter position and
 * the item, while onSet receives only the item.
 */
package com.tj.power.supe.ui.ring

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.tj.power.supe.R
import com.tj.power.supe.ext.click
import kotlinx.android.synthetic.main.item_hot_song.view.*

//今日推荐的横向适配器
class CJSDHotRingAdapter() :
    BaseQuickAdapter<CJSDColumnListBean.Data, BaseViewHolder>(R.layout.item_hot_song) {

    override fun convert(holder: BaseViewHolder, item: CJSDColumnListBean.Data) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        // An image is loaded only when imgurl is non-empty, with its corners rounded by
        // CJSDCircleCornerForm(12). Otherwise a recycled row drops the earlier item's picture.
        if(!TextUtils.isEmpty(item.imgurl)){
            Picasso.get()
                .load(item.imgurl)
                .transform(CJSDCircleCornerForm(12))
                .into(imageView)
        }else{
            imageView.setImageDrawable(null)
        }

        // A playing item shows the pause icon, and any other item shows the play icon.
        if(item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_video_pause)
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_video_play)
        }

        // adapterPosition is read when the tap happens, not at bind time, so it reflects moves
        // since binding. It is RecyclerView.NO_POSITION (-1) if the row is no longer in the
        // adapter.
        holder.itemView.iv_play.click {     //播放事件
            mListener?.let {
                it.onPlay(holder.adapterPosition,item)
            }
        }
        holder.itemView.iv_set.click { //设置事件
            mListener?.let {
                it.onSet(item)
            }
        }
    }


    // Null until setButtonListener is called, so taps before then are ignored.
    private var mListener: Listener? = null

    fun setButtonListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onPlay(position: Int,bean: CJSDColumnListBean.Data)
        fun onSet(bean: CJSDColumnListBean.Data)
    }
}
