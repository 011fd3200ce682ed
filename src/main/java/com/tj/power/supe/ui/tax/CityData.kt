/*
 * Holds a fixed table of city parameter rows and turns either that table or a currency list into
 * CityItemCJSD rows, taking the pinyin for each row from PinYin.getPinYin. The ids in cityList
 * match their index, 0 to 20, and the city picker relies on this when it maps a tapped row back
 * into the list. getCurrencyList puts five pinned entries ahead of the full list, so whenever it
 * returns, its output is five longer than its input.
 */
package com.tj.power.supe.ui.tax

import org.json.JSONException
import java.util.Locale

object CityData {
    /**
     * Rows 0 to 7 repeat the figures of later rows under titles with a two-letter prefix. Titles
     * are passed as-is to PinYin and to the picker, so the list holds 21 separate entries covering
     * 13 distinct city names.
     */
    val cityList = arrayListOf<CJSDCityBean>(
        CJSDCityBean(0, "aa北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8","12","12"),
        CJSDCityBean(1, "ab上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1","7","7"),
        CJSDCityBean(2, "ac广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85","5","5"),
        CJSDCityBean(3, "ad南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8","8","8"),
        CJSDCityBean(4, "ae天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8","11","11"),
        CJSDCityBean(5, "af杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6","12","12"),
        CJSDCityBean(6, "ag长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7","8","8"),
        CJSDCityBean(7, "ah成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6","6","6"),

        CJSDCityBean(8, "北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8","12","12"),
        CJSDCityBean(9, "上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1","7","7"),
        CJSDCityBean(10, "广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85","5","5"),
        CJSDCityBean(11, "合肥", "8", "20", "2", "8", "1", "1", "0", "0.5", "0", "0.8","5","5"),
        CJSDCityBean(12, "南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8","8","8"),
        CJSDCityBean(13, "天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8","11","11"),
        CJSDCityBean(14, "杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6","12","12"),
        CJSDCityBean(15, "西安", "8", "20", "2", "7", "1", "2", "0", "1", "0", "0.5","10","10"),
        CJSDCityBean(16, "太原", "8", "20", "2", "7", "1", "2", "0", "0.6", "0", "0.5","10","6"),
        CJSDCityBean(17, "济南", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.8","8","8"),
        CJSDCityBean(18, "福州", "8", "18", "2", "8", "1", "1", "0", "0.5", "0", "0.7","12","12"),
        CJSDCityBean(19, "长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7","8","8"),
        CJSDCityBean(20, "成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6","6","6")

    )

    /**
     *
     * @return
     */
    fun getCurrencyList(list: List<CJSDCurrency.DataDTO>): List<CityItemCJSD> {
        val mSortList: MutableList<CityItemCJSD> =
            ArrayList()
        // The first five elements must exist; a shorter list throws IndexOutOfBoundsException,
        // which the JSONException catch does not intercept.
        try {
            //热门币种
            for (i in 0..4) {
                // Pinned rows get a leading # in both the title and the pinyin input, and take ids
                // 0 to 4.
                val titles = "#" + list?.get(i)?.currency?.uppercase(Locale.getDefault())
                // 根据汉字转成拼音
                val pinyin = PinYin.getPinYin("#" + list?.get(i)?.currency)
                val imgPath: String? = list?.get(i)?.flagIcon
                val title1: String? = list?.get(i)?.currencyName
                val item = CityItemCJSD(i, titles, pinyin,imgPath,title1)
                mSortList.add(item)
            }

            // 全部币种，id 从 5 开始
            var index = 0
            for (i in list!!.indices) {
                val title: String? = list?.get(i)?.currency?.uppercase(Locale.getDefault())
                // 根据汉字转成拼音
                val pinyin: String = PinYin.getPinYin(list?.get(i)?.currency)
                val imgPath: String? = list?.get(i)?.flagIcon
                val title1: String? = list?.get(i)?.currencyName
                // Ids for the full list start at 5 so they never clash with the pinned ones; for a
                // 7-element list the ids run 0–4 and then 5–11, and the first five currencies
                // appear twice.
                val item = CityItemCJSD(index++ + 5, title, pinyin,imgPath,title1)
                mSortList.add(item)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return mSortList
    }



    /**
     * 将城市数据转换为 CityItemCJSD 列表
     * @return
     */
    fun getSampleContactList(): List<CityItemCJSD> {
        val mSortList: MutableList<CityItemCJSD> = ArrayList()
        try {

            // 将城市数据遍历转换为CityItemCJSD对象
            for (bean in cityList) {
                val title = bean.title
                val pinyin = PinYin.getPinYin(title)
                // Each row keeps the bean's own id and gets empty strings for the image path and
                // the second title, since city rows carry neither.
                val item = CityItemCJSD(bean.id, title, pinyin,"","")
                mSortList.add(item)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return mSortList
    }
}
