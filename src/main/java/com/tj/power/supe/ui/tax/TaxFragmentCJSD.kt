/*
 * Presents a two-page tax calculator screen in a ViewPager: page one collects a pre-tax salary
 * plus per-city insurance and fund values, and page two collects a year-end award and a monthly
 * salary. Two picker activities feed data back through onActivityResult. The city picker fills the
 * cached EditText fields on page one, and the item picker sets sum and itemList. startOne later
 * reads that shared state into a TaxBean, and startTwo sends raw strings to the award result
 * screen. initView must run before any picker result arrives, because the cached fields stay null
 * until then and the ?. calls would do nothing.
 */
package com.tj.power.supe.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_tax.*

class TaxFragmentCJSD : CJSDBaseActivity() {


    // Cached views from the first page, assigned in initView; onActivityResult writes city values
    // into them, and startOne reads the location text and personal pension from them.
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null
    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null
    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null
    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null
    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null
    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null
    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null
    // Tracks whether ll_pay_item is expanded; false means the next tap on rl_pay_item shows the
    // list and points the arrow up.
    private var isShowItem = false
    private var mAdapter: PagerAdapter? = null
    // Holds the two inflated pages in page order; the adapter indexes it by position, so index 0
    // is always tab01 and index 1 is tab02.
    private val mViews: MutableList<View> =
            ArrayList()
    // Total reported by the item picker. It can become null because it is assigned through data?,
    // so startOne falls back to 0 when building the TaxBean.
    private var sum: Int? = 0
    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        tv_title.text = "个税计算"
        iv_back.setOnClickListener { finish() }
        StatusBarUtil.darkMode(this, true)
        // Tab one starts highlighted to match page 0, which initData selects.
        tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        // Each tab click moves the pager, then clears both tabs with updateDefault before
        // highlighting itself; reversing that order would wipe out the new highlight.
        tax_btn_one.setOnClickListener {
            viewPager.currentItem = 0
            updateDefault()
            tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
            tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        }
        tax_btn_two.setOnClickListener {
            viewPager.currentItem = 1
            updateDefault()
            tax_btn_two.setBackgroundResource(R.drawable.shape_tab_buttom_line)
            tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))
        }


        // Pages are inflated without a parent so the pager can attach them later in
        // instantiateItem.
        val inflater = LayoutInflater.from(this)
        val tab01 = inflater.inflate(R.layout.layout_tax_one, null)
        val tab02 = inflater.inflate(R.layout.layout_tax_two, null)
        val ll_tax_one: LinearLayout = tab01.findViewById(R.id.ll_tax_one)
        val rl_pay_item: RelativeLayout = tab01.findViewById(R.id.rl_pay_item)
        val iv_arrow = tab01.findViewById<ImageView>(R.id.iv_arrow)
        val ll_pay_item = tab01.findViewById<LinearLayout>(R.id.ll_pay_item)

        tv_select_location = tab01.findViewById(R.id.tv_select_location)
        tv_select_item = tab01.findViewById(R.id.tv_select_item)
        et_personal_pension = tab01.findViewById(R.id.et_personal_pension)
        et_unit_pension = tab01.findViewById(R.id.et_unit_pension)
        et_personal_treatment = tab01.findViewById(R.id.et_personal_treatment)
        et_unit_treatment = tab01.findViewById(R.id.et_unit_treatment)
        et_personal_unemployment = tab01.findViewById(R.id.et_personal_unemployment)
        et_unit_unemployment = tab01.findViewById(R.id.et_unit_unemployment)
        et_personal_injury = tab01.findViewById(R.id.et_personal_injury)
        et_unit_injury = tab01.findViewById(R.id.et_unit_injury)
        et_personal_fertility = tab01.findViewById(R.id.et_personal_fertility)
        et_unit_fertility = tab01.findViewById(R.id.et_unit_fertility)
        et_personal_provident_fund = tab01.findViewById(R.id.et_personal_provident_fund)
        et_unit_provident_fund = tab01.findViewById(R.id.et_unit_provident_fund)

        // Flips the expand state only after applying the visual change, so the branch reflects the
        // state before the tap.
        rl_pay_item.setOnClickListener {
            if (isShowItem) {
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_down)
                ll_pay_item.visibility = View.GONE
            } else {
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_up)
                ll_pay_item.visibility = View.VISIBLE
            }
            isShowItem = !isShowItem

        }
        RxUtils.doubleClick(tv_select_location!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(this@TaxFragmentCJSD, SelectCityActivityCJSD::class.java)
                startActivityForResult(intent, REQUEST_CODE_TAX_SELECT_CITY)
            }
        })
        // Sends the current itemList under the same "itemList" key that onActivityResult reads
        // back from the picker's result.
        RxUtils.doubleClick(tv_select_item!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(this@TaxFragmentCJSD, SelectItemActivityCJSD::class.java)
                intent.putParcelableArrayListExtra("itemList", itemList as ArrayList<SpecialItem>)
                startActivityForResult(intent, REQUEST_CODE_TAX_SELECT_ITEM)
            }
        })
        RxUtils.doubleClick(tab01.findViewById(R.id.bt_start_1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startOne(tab01)
            }
        })
        RxUtils.doubleClick(tab02.findViewById(R.id.bt_start_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startTwo(tab02)
            }
        })
        mViews.add(tab01)
        mViews.add(tab02)
        // Each page view is created once and reused. instantiateItem attaches the cached view and
        // returns that same view as the page key, which is why isViewFromObject can compare view
        // and key directly. destroyItem only detaches the view, so it stays in mViews and can be
        // re-added.
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(
                    view: View,
                    obj: Any
            ): Boolean {
                return view == obj
            }

            override fun destroyItem(
                    container: ViewGroup,
                    position: Int,
                    `object`: Any
            ) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(
                    container: ViewGroup,
                    position: Int
            ): Any {
                container.addView(mViews[position])
                return mViews[position]
            }
        }
        viewPager.adapter = mAdapter
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Uses currentItem rather than position; after a selection the two hold the same
            // index, and only indices 0 and 1 exist.
            override fun onPageSelected(position: Int) {
                val i = viewPager.currentItem
                updateDefault()
                when (i) {
                    0 -> {
                        tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
                        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
                    }
                    1 -> {
                        tax_btn_two.setBackgroundResource(R.drawable.shape_tab_buttom_line)
                        tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))
                    }
                }
            }

            // Scroll callbacks are left empty; only the selection event changes the tab styling.
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // Runs four checks in order (award empty, award not above 0, salary empty, salary not above
    // 0), and the first failure shows a toast and returns. For example, an award of "0" passes the
    // first check and stops at the second. Both values are sent on as unparsed text.
    private fun startTwo(tab02: View) {
        if (tab02.findViewById<EditText>(R.id.et_awards).text.toString().length == 0) {
            Toast.makeText(this, "请输入年终奖！", Toast.LENGTH_SHORT).show()
            return
        }
        if (tab02.findViewById<EditText>(R.id.et_awards).text.toString().toDouble() <= 0) {
            Toast.makeText(this, "年终奖不能为0！", Toast.LENGTH_SHORT).show()
            return
        }
        if (tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().length == 0) {
            Toast.makeText(this, "请输入当月工资！", Toast.LENGTH_SHORT).show()
            return
        }
        if (tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().toDouble() <= 0) {
            Toast.makeText(this, "当月工资不能为0！", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this@TaxFragmentCJSD, TaxAwardsResultActivityCJSD::class.java)
        intent.putExtra("preTaxIncome", tab02.findViewById<EditText>(R.id.et_awards).text.toString())
        intent.putExtra("monthSalary", tab02.findViewById<EditText>(R.id.et_month_salary).text.toString())
        startActivity(intent)
    }

    // Validates only the salary field, then gathers every field's text as it stands, so empty
    // insurance fields reach the TaxBean as empty strings.
    private fun startOne(tab01: View) {
        if (tab01.findViewById<EditText>(R.id.et_salary).text.toString().length == 0) {
            Toast.makeText(this, "请输入税前工资！", Toast.LENGTH_SHORT).show()
            return
        }
        if (tab01.findViewById<EditText>(R.id.et_salary).text.toString().toDouble() <= 0) {
            Toast.makeText(this, "税前工资不能为0！", Toast.LENGTH_SHORT).show()
            return
        }
        val cityName = tv_select_location?.text.toString()
        val salary = tab01.findViewById<EditText>(R.id.et_salary).text.toString()
        val descount = sum ?: 0
        // The personal pension comes from the cached field, and the other values come from
        // findViewById on tab01; both resolve to views in the same inflated page.
        val pp = et_personal_pension?.text.toString()
        val up = tab01.findViewById<EditText>(R.id.et_unit_pension).text.toString()
        val pt = tab01.findViewById<EditText>(R.id.et_personal_treatment).text.toString()
        val ut = tab01.findViewById<EditText>(R.id.et_unit_treatment).text.toString()
        val pu = tab01.findViewById<EditText>(R.id.et_personal_unemployment).text.toString()
        val uu = tab01.findViewById<EditText>(R.id.et_unit_unemployment).text.toString()
        val pi = tab01.findViewById<EditText>(R.id.et_personal_injury).text.toString()
        val ui = tab01.findViewById<EditText>(R.id.et_unit_injury).text.toString()
        val pf = tab01.findViewById<EditText>(R.id.et_personal_fertility).text.toString()
        val uf = tab01.findViewById<EditText>(R.id.et_unit_fertility).text.toString()
        val ppf = tab01.findViewById<EditText>(R.id.et_personal_provident_fund).text.toString()
        val upf = tab01.findViewById<EditText>(R.id.et_unit_provident_fund).text.toString()
        // TaxBean takes its arguments by position, so this order (city, salary, deduction, then
        // personal and unit pairs) must match its constructor.
        val taxBean = TaxBean(cityName, salary, descount, pp, up, pt, ut, pu, uu, pi, ui, pf, uf, ppf, upf)
        TaxSalaryResultActivityCJSD.actionStart(this, taxBean)
    }


    override fun setLayoutId(): Int {
        return R.layout.fragment_tax
    }

    // Starts on the salary page, which matches the tab highlight set in initView.
    override fun initData() {
        viewPager.currentItem = 0
    }

    // Resets both tabs to the unselected colour and removes their underline backgrounds; callers
    // then restyle only the active tab.
    private fun updateDefault() {
        tax_btn_one.setTextColor(resources.getColor(R.color.color_959595))
        tax_btn_two.setTextColor(resources.getColor(R.color.color_959595))
        tax_btn_one.setBackgroundResource(0)
        tax_btn_two.setBackgroundResource(0)
    }

    // These request codes are how onActivityResult tells the city picker's result from the item
    // picker's.
    private val REQUEST_CODE_TAX_SELECT_CITY = 10000
    private val REQUEST_CODE_TAX_SELECT_ITEM = 10001
    // Starts empty so the first launch of the item picker has a list to send; it is replaced by
    // whatever the picker returns.
    private var itemList: List<SpecialItem>? = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are applied only on RESULT_OK, so a cancelled picker leaves the previous values
        // in place.
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY && resultCode == Activity.RESULT_OK) {
            val bean = data?.getSerializableExtra("CityBean") as CJSDCityBean
            // For ids below 8 the first two characters of the title are dropped. For example, a
            // five-character title with id 3 shows characters 2 to 4. Other ids show the full
            // title.
            if (bean.id < 8) {
                tv_select_location?.setText(bean.title.substring(2, bean.title.length))
            } else {
                tv_select_location?.setText(bean.title)
            }
            // All twelve personal and unit fields are overwritten with the chosen city's values,
            // replacing any manual edits.
            et_personal_pension?.setText(bean.personalPension)
            et_unit_pension?.setText(bean.unitPension)
            et_personal_treatment?.setText(bean.personalTreatment)
            et_unit_treatment?.setText(bean.unitTreatment)
            et_personal_unemployment?.setText(bean.personalUnemployment)
            et_unit_unemployment?.setText(bean.unitUnemployment)
            et_personal_injury?.setText(bean.personalInjury)
            et_unit_injury?.setText(bean.unitInjury)
            et_personal_fertility?.setText(bean.personalFertility)
            et_unit_fertility?.setText(bean.unitFertility)
            et_personal_provident_fund?.setText(bean.personalProvidentFund)
            et_unit_provident_fund?.setText(bean.unitProvidentFund)
        } else if (requestCode == REQUEST_CODE_TAX_SELECT_ITEM && resultCode == Activity.RESULT_OK) {
            // Both extras default to 0 when missing. The label combines them, so a count of 2 and
            // a sum of 1500 display as "2项(1500元)".
            val count = data?.getIntExtra("count", 0)
            sum = data?.getIntExtra("sum", 0)
            itemList = data?.getParcelableArrayListExtra<SpecialItem>("itemList")

            tv_select_item?.setText("${count}项(${sum}元)")
        }
    }
}
