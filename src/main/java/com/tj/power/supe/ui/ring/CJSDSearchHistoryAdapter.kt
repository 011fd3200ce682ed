/*
 * Lists search-history strings. Tapping a row's delete icon passes that row's string to the
 * Listener given to setDeleteListener. The adapter itself only shows the text and removes nothing.
 */
package com.tj.power.supe.ui.ring

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class CJSDSearchHistoryAdapter :BaseQuickAdapter<String,BaseViewHolder>(R.layout.mp_item_srarch_ls) {
    private var mListener:Listener?= null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name_ls,item)
        val imgDelete = holder.itemView.findViewById<ImageView>(R.id.iv_delete)
        // onClick here is Anko's coroutine-based click extension, and it is set again on each bind
        // for the current item.
        imgDelete.onClick {
            mListener?.onClick(item)
        }


    }

    fun setDeleteListener(listener:Listener?) {
        this.mListener = listener
    }

    interface Listener{
        fun onClick(name:String)
    }
}
