/*
 * Adapts CityItemCJSD items for a ListView, inflating the given layout or reusing convertView and
 * writing only the city title into tv_city; a null list becomes an empty one.
 */
package com.tj.power.supe.ui.tax

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.tj.power.supe.R

class QMCityAdapterCJSD(context: Context, private val resource: Int, list: List<CityItemCJSD>?) :
    ArrayAdapter<CityItemCJSD>(context, resource, list ?: ArrayList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // The position comes from this adapter's own list, so the item is present.
        val item = getItem(position)!!
        // 热门城市 (id < 8) 的标题带两位排序前缀，显示时去掉，同 TaxFragmentCJSD
        val title = item.title ?: ""
        // E.g. a hot city titled "01北京" shows as 北京; a null title shows as empty.
        view.findViewById<TextView>(R.id.tv_city).text = if (item.id < 8) title.substring(2) else title
        return view
    }
}
