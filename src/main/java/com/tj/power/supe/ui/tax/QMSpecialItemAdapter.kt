/*
 * Binds one SpecialItem per row: checkbox state, name, an editable account number, and a
 * highlighted field background while the item is checked. Typed input is written straight back
 * into the bound item, so the adapter's data list holds the latest valid numbers the user entered.
 */
package com.tj.power.supe.ui.tax

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.power.supe.R

class QMSpecialItemAdapter : BaseQuickAdapter<SpecialItem, BaseViewHolder>(R.layout.item_tax_special) {

    override fun convert(holder: BaseViewHolder, item: SpecialItem) {
        // Holders are not recycled because each bind adds a new TextWatcher that captures this
        // item; a reused holder would write another row's input into this item.
        holder.setIsRecyclable(false)
        holder.getView<CheckBox>(R.id.cb_selected).isChecked = item.isCheck
        holder.setText(R.id.tv_name, item.name)

        holder.getView<TextView>(R.id.et_account)
            .addTextChangedListener(object : TextWatcher {

                // 在 editText 的文本发生变化前调用。
                // 参数 s 表示变化前的文本内容，start 表示文本中开始变化的位置，count 表示将要被替换的字符数，after 表示替换后新文本的长度。
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // 在 editText 的文本发生变化时调用。
                // 参数 s 表示变化后的文本内容，start 表示文本中开始变化的位置，before 表示被替换掉的字符数，count 表示新插入的字符数。
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().trim().isNotEmpty()) {
                        // Blank, non-numeric or out-of-range input leaves the previous account
                        // unchanged.
                        val account = s.toString().trim().toIntOrNull() ?: return
                        // This check turns the echo from setText below into a no-op, since that
                        // write fires the watcher with the value already stored.
                        if (item.account != account) {
                            item.account = account
                        }
                    }
                }
            })
        holder.setText(R.id.et_account, item.account.toString())
        if (item.isCheck) {
            holder.setBackgroundResource(R.id.et_account, R.drawable.shape_c0c3d8_1)
        } else {
            holder.setBackgroundResource(R.id.et_account, 0)
        }


        // Only the row at adapter position 5, the sixth, hides its divider; every other row shows
        // it.
        if (holder.adapterPosition == 5) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setVisible(R.id.view_line, true)
        }

    }

}
