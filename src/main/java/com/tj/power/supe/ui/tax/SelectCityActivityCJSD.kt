/*
 * Lets the user pick a city from CityData and returns it to the caller. The list shows one header
 * row above the rows built by getSampleContactList. A tap on any other row puts the matching
 * CJSDCityBean under the extra key CityBean, sets RESULT_OK and closes the screen.
 */
package com.tj.power.supe.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

class SelectCityActivityCJSD:CJSDBaseActivity() {
    /**
     * Set in initView before the adapter is built; null until then.
     */
    var contactList:List<CityItemCJSD>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_select_city
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text="所在地"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        // The header becomes list position 0, which shifts every city row down by one.
        val header = LayoutInflater.from(this).inflate(R.layout.item_hot_header, null)
        findViewById<CJSDContactListViewImpl>(R.id.listview).addHeaderView(header)

        contactList =  CityData.getSampleContactList()
        val cityAdapter =
            QMCityAdapterCJSD(this, R.layout.city_item, contactList)
        findViewById<CJSDContactListViewImpl>(R.id.listview).isFastScrollEnabled = true
        findViewById<CJSDContactListViewImpl>(R.id.listview).setAdapter(cityAdapter)
        findViewById<CJSDContactListViewImpl>(R.id.listview).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // 第 0 项是列表头
                if(position==0){
                    return
                }
                val intent=Intent()
                // position - 1 indexes cityList directly, which only lines up while the adapter
                // shows rows in cityList order; tapping position 9 returns cityList[8], the
                // unprefixed 北京 row.
                intent.putExtra("CityBean",CityData.cityList.get(position-1))
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        })
    }

    override fun initData() {
    }

}
