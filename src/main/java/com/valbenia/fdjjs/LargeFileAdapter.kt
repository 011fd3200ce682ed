/*
 * Binds each LargeFileItem to a row with an icon, a kind label, its name and a selection mark.
 * item.type picks the icon source: a stored or APK-read drawable, a Glide load of the path for
 * images and videos, or a fixed image for pdf and zip.
 */
package com.valbenia.fdjjs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bendne.fnnnee.LargeFileItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.superty.R
import utils.file.icon.FileIconUtil

class LargeFileAdapter(context: Context, val type: Int) : BaseQuickAdapter<LargeFileItem, BaseViewHolder>(R.layout.largefile_and_pkg_item) {
    override fun convert(holder: BaseViewHolder, item: LargeFileItem) {
        var im_image = holder.getView<ImageView>(R.id.im_image)
        var im_system_select = holder.getView<ImageView>(R.id.im_system_select)
        var tv_line = holder.getView<TextView>(R.id.tv_line)
        // Hides the divider on the last row only; with 5 items, position 4 gets INVISIBLE, which
        // still keeps its space.
        if (holder.getAdapterPosition() == (data.size - 1)) {
            tv_line.visibility = View.INVISIBLE
        } else {
            tv_line.visibility = View.VISIBLE
        }
        // Cancels any Glide request still bound to this reused ImageView, so a late image from an
        // earlier item cannot overwrite the icon set below.
        Glide.with(context).clear(im_image)
        when (item.type) {
            1 -> {
                if (item.drawable != null) {
                    im_image.setImageDrawable(item.drawable)
                } else {
                    // With no stored drawable, the icon is read from the APK at item.path, falling
                    // back to a generic APK image on null.
                    val mUrl: Drawable? = FileIconUtil.getApkIcon(context, item.path)
                    if (mUrl != null) {
                        im_image.setImageDrawable(mUrl)
                    } else {
                        im_image.setImageResource(R.mipmap.iv_nol_apk)
                    }
                }
                holder.setText(2131299075, "建议清理")
            }
            2 -> {
                Glide.with(context).load(item.path).placeholder(R.mipmap.mode_photo)
                    .error(R.mipmap.mode_photo).centerCrop().into(im_image)
                holder.setText(2131299075, "图片")
            }
            3 -> {
                Glide.with(context).load(item.path).placeholder(R.mipmap.mode_video).error(R.mipmap.mode_video).centerCrop().into(im_image)
                holder.setText(2131299075, "视频")
            }
            4 -> {
                im_image.setImageResource(R.mipmap.im_pdf)
                holder.setText(2131299075, "pdf")
            }
            5 -> {
                im_image.setImageResource(R.mipmap.im_zip)
                holder.setText(2131299075, "zip")
            }
        }
        // The green image marks a selected item and the empty mark an unselected one, reset on
        // each bind.
        im_system_select.setImageResource(if (item.isSelect) R.mipmap.loading_complete_green else R.mipmap.im_no_selected)
        holder.setText(R.id.tv_name, item.name)
    }
}
