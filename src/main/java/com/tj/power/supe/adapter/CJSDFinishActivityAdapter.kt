/*
 * Binds finish-screen rows of two view types: type 1 uses the sj_item_finish_a layout and binds no
 * data, and type 2 is a content card whose text, icon, title color and button tint are chosen by
 * the bean's itemId. Each card's figures are random and are drawn again on every bind, so a
 * re-bound row can show a different number.
 */
package com.tj.power.supe.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R
import com.tj.power.supe.model.CJSDFinishBean
import com.tj.power.supe.util.SpanUtils
import java.util.Random
import org.jetbrains.anko.backgroundDrawable

class CJSDFinishActivityAdapter(data: MutableList<CJSDFinishBean>) :
    BaseMultiItemQuickAdapter<CJSDFinishBean, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.sj_item_finish_a)
        addItemType(2, R.layout.sj_item_finish_content)

        // Registering tv_btn lets the adapter's item child click listener receive taps on each
        // card's button.
        addChildClickViewIds(R.id.tv_btn)
    }

    override fun convert(holder: BaseViewHolder, item: CJSDFinishBean) {
        // holder.itemViewType is one of the types registered in init, taken from the bean's item
        // type.
        when (holder.itemViewType) {
            // Type 1 rows show only their layout as inflated, and nothing is set here.
            1 -> {

            }
            2 -> {
                // Only itemIds 2, 3 and 11 are handled, and any other id sets nothing on the
                // recycled card.
                when (item.itemId) {
                    // 内存加速
                    2 -> {
                        // Random().nextInt(200) gives 0 to 199, so the memory figure runs from 200
                        // to 399 MB.
                        SpanUtils.with(holder.getView(R.id.tv_content)).append("内存被占用")
                            .append("${Random().nextInt(200)+200}MB").setForegroundColor(
                                Color.parseColor("#FD1E23")).setBold()
                            .append("，拖慢手机").create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_sjjs)
                        holder.setText(R.id.tv_title, "手机加速")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#FEBE35"))

                        val tvBtn = holder.getView<TextView>(R.id.tv_btn)
                        val background = tvBtn.background
                        // A button with no background keeps none; otherwise its existing drawable
                        // is tinted to the title color and set back on the button.
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#FEBE35"))
                            tvBtn.backgroundDrawable = background
                        }
                        tvBtn.text  ="立即加速"
                    }
                    // 一键省电
                    3 -> {
                        // nextInt(5)+2 yields an app count from 2 to 6.
                        SpanUtils.with(holder.getView(R.id.tv_content)).append("${Random().nextInt(5)+2}个").setForegroundColor(
                            Color.parseColor("#FD1E23")).append("应用正在耗电").create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_cjsd)
                        holder.setText(R.id.tv_title, "一键省电")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#11D5E2"))

                        val tvBtn = holder.getView<TextView>(R.id.tv_btn)
                        val background = tvBtn.background
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#11D5E2"))
                            tvBtn.backgroundDrawable = background
                        }
                        tvBtn.text  ="立即处理"
                    }
                    // 电池降温
                    11 -> {
                        // The temperature shown is nextInt(20)+20, so it runs from 20 to 39 °C.
                        SpanUtils.with(holder.getView(R.id.tv_content)).append("警告！手机温度").append("${Random().nextInt(20)+20}°C").setForegroundColor(
                            Color.parseColor("#FD1E23")).setBold().append("，请尽快降温").create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.hh_finish_sjjw)
                        holder.setText(R.id.tv_title, "电池降温")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#1096FA"))

                        val tvBtn = holder.getView<TextView>(R.id.tv_btn)
                        val background = tvBtn.background
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#1096FA"))
                            tvBtn.backgroundDrawable = background
                        }
                        tvBtn.text  ="立即降温"
                    }
                }
            }
        }
    }
}
