/*
 * Hosts a three-page mortgage input screen: a ViewPager holds a commercial loan form, a provident
 * fund loan form and a combination form, and a row of three radio buttons above it tracks the
 * current page. Choosing a button moves the pager, and swiping the pager re-checks and restyles
 * the matching button through the same three update methods. Each page keeps its own
 * repayment-method label in a separate field, set by that page's inner radio group. A page's start
 * button checks that page's inputs in a fixed order, shows a toast and stops at the first failure,
 * and otherwise packs the raw strings into a CJSDMortgage for MortgageResultActivityCJSD.
 */
package com.tj.power.supe.ui.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_mortgage.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * The base class supplies the layout through setLayoutId and calls initView and initData. initView
 * must build the pages before any listener or adapter touches tab01 to tab03, because those fields
 * stay null until then.
 */
class MortgageActivityCJSD : CJSDBaseActivity() {
    /**
     * tab01 to tab03 are the three page views, inflated once in initView. The pager adapter and
     * every click handler read these same instances, so text typed on a page survives swiping away
     * and back.
     */
    private var tab01: View? = null
    private var tab02: View? = null
    private var tab03: View? = null
    /**
     * Page order here is the pager position: 0 is tab01, 1 is tab02 and 2 is tab03. It matches the
     * when branches in the radio group listener and in onPageSelected.
     */
    private val mViews: MutableList<View> = ArrayList<View>()
    /**
     * Stays null until initView builds the adapter. It is kept only so it can be handed to
     * viewPager.
     */
    private var mAdapter: PagerAdapter? = null
    /**
     * The tab indicator drawn under the selected top radio button. Its bounds are set once in
     * initView, and then all three update methods share it.
     */
    private var drawable: Drawable? = null
    /**
     * way1, way2 and way3 hold the repayment-method label for the commercial, provident fund and
     * combination pages. Each is changed only by its own page's rb_way listener, so picking a
     * method on one page does not affect the others. Until the user picks, each holds the label
     * that rb_way_one writes.
     */
    private var way1: String = "等额本息"
    private var way2: String = "等额本息"
    private var way3: String = "等额本息"


    /**
     * Reused as the activity layout. rl_top, viewPager and the mortgage_radio_* views come from it
     * through synthetic view access.
     */
    override fun setLayoutId(): Int {
        return R.layout.fragment_mortgage
    }

    /**
     * Wiring order matters. The drawable needs its bounds before any update method runs, the pages
     * must exist before their listeners are attached, and mViews must be filled before the adapter
     * is set on the pager.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        tv_title.text = "房贷计算"
        iv_back.setOnClickListener {
            finish()
        }

        StatusBarUtil.darkMode(this, true)
        // Stores a true value under the key "isFirst1" each time this screen is built. This file
        // never reads that key.
        MmkvUtil.set("isFirst1", true)
        // setCompoundDrawables draws a drawable within its own bounds. Without this setBounds call
        // to its minimum size, the indicator would have empty bounds and would not appear under
        // the selected tab.
        drawable = resources.getDrawable(R.drawable.bt_tab,null)
        drawable?.setBounds(
            0,
            0,
             drawable?.minimumWidth!!,
             drawable?.minimumHeight!!
        )

        // The id of the checked button picks the page. Setting currentItem fires onPageSelected,
        // which calls the same update method again. That call re-checks a button that is already
        // checked, which does not fire this listener, so the cycle stops.
        mortgage_radio_group.onCheckedChange { group, checkedId ->
            when(checkedId){
                // Each branch moves the pager first and then restyles. If the pager is already on
                // that page, only the restyling has a visible effect.
                R.id.mortgage_radio_one -> {
                    viewPager.currentItem = 0
                    updateMortgageRadioOne()
                }
                R.id.mortgage_radio_two -> {
                    viewPager.currentItem = 1
                    updateMortgageRadioTwo()
                }
                R.id.mortgage_radio_three -> {
                    viewPager.currentItem = 2
                    updateMortgageRadioThree()
                }
            }
        }

        // All three pages are inflated without a parent. instantiateItem attaches them to the
        // pager later, and destroyItem detaches them.
        tab01 =
            LayoutInflater.from(this).inflate(R.layout.layout_mortgage_business, null);
        tab02 =
            LayoutInflater.from(this).inflate(R.layout.layout_mortgage_provident_fund, null);
        tab03 =
            LayoutInflater.from(this).inflate(R.layout.layout_mortgage_combination, null);

        //商业贷款还款方式
        tab01!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                // Only rb_way_one and rb_way_two change the label. Any other id leaves way1 as it
                // was.
                R.id.rb_way_one->way1="等额本息"
                R.id.rb_way_two->way1="等额本金"
            }
        }
        //公积金贷款还款方式
        tab02!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                // Same mapping as on the commercial page, but it writes only way2.
                R.id.rb_way_one->way2="等额本息"
                R.id.rb_way_two->way2="等额本金"
            }
        }
        //组合贷款还款方式
        tab03!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                // Same mapping again, and it writes only way3, the field the combination page
                // passes on.
                R.id.rb_way_one->way3="等额本息"
                R.id.rb_way_two->way3="等额本金"
            }
        }



        // Each page's start button sends its click through RxUtils.doubleClick, and the actual
        // work is in onEventClick. The checks run in this order: empty fields, then an empty or
        // "0" year, then CheckNum.isNumber on every field, then the numeric limits. Only the first
        // failure shows a toast.
        RxUtils.doubleClick(tab01!!.findViewById<TextView>(R.id.bt_start_1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //输入判断处理
                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入贷款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tab01!!.findViewById<EditText>(R.id.et_mor_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入利率！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The year text is read once here and reused for the zero check, the range check
                // and the CJSDMortgage argument.
                val yearStr: String =
                    tab01!!.findViewById<EditText>(R.id.et_mor_time).text.toString()
                // Only the exact text "0" is caught here. Any other text goes on to the number and
                // range checks below.
                if (yearStr.isEmpty() || yearStr == "0") {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入贷款年限！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The numeric checks run only after the empty checks have passed, so all three
                // strings are known to be non-empty here.
                if (!CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()) ||
                    !CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.et_mor_rate).text.toString()) ||
                    !CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.et_mor_time).text.toString())
                ) {

                    Toast.makeText(this@MortgageActivityCJSD, "输入的数字不合法！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The amount must lie between 1 and 9999 inclusive. For example, 10000 fails this
                // check, 0.5 fails the one below, and 9999 and 1 both pass.
                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                        .toDouble() > 9999
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The year limit is inclusive: 30 passes and 31 is rejected. The value is parsed
                // as an Int, while the amounts are parsed as Double.
                if (yearStr.toInt() > 30) {
                    Toast.makeText(this@MortgageActivityCJSD, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Arguments go in the order repayment way, commercial amount, commercial rate,
                // fund amount, fund rate, years. The commercial page passes null for both fund
                // slots. All values stay the raw text from the fields.
                val mortgage = CJSDMortgage(
                    way1,
                     tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString(),
                     tab01!!.findViewById<EditText>(R.id.et_mor_rate).text.toString(),
                     null,
                     null,
                     yearStr
                )
                // Only reached when every check above has passed. It leaves this screen and its
                // inputs unchanged, so going back shows the same values.
                showResult(mortgage)
            }
        })



        // Same validation order as the commercial page, but read from the provident fund fields.
        RxUtils.doubleClick(tab02!!.findViewById<TextView>(R.id.bt_start_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //输入判断处理
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount)
                        .text.toString().isEmpty()
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入贷款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_rate)
                        .text.toString().isEmpty()
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入利率！", Toast.LENGTH_SHORT).show();
                    return;
                }

                val yearStr: String =
                    tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                if (yearStr.isEmpty() || yearStr == "0") {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入贷款年限！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()) ||
                    !CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString()) ||
                    !CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString())
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "输入的数字不合法！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The provident fund amount has its own range of 1 to 100 inclusive. For example,
                // 150 is rejected here even though it would pass the commercial limit of 9999.
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() > 100
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This check parses the time field again instead of reusing yearStr, but the text
                // is the same, so the limit of 30 applies in the same way.
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        .toInt() > 30
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show();
                    return;

                }
                // The fund page fills only the fund slots, the fourth and fifth arguments, and
                // passes null for both commercial slots.
                val mortgage = CJSDMortgage(
                    way2,
                    null,
                    null,
                    tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString(),
                    tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString(),
                    tab02!!.findViewById<EditText>(
                        R.id.et_mor_provident_fund_time
                    ).text.toString()
                )

                showResult(mortgage)
            }
        })


        // The combination page needs all five fields. The commercial part keeps the commercial
        // range of 1 to 9999 and the fund part keeps the fund range of 1 to 100, each checked
        // separately.
        RxUtils.doubleClick(tab03!!.findViewById<TextView>(R.id.bt_start_3), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //输入判断处理
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入商业贷款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fund checks start only after both commercial fields are non-empty, so an empty
                // commercial field is reported first.
                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
                    return;
                }
                val yearStr: String =
                    tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                if (yearStr.isEmpty() || yearStr == "0") {
                    Toast.makeText(this@MortgageActivityCJSD, "请输入贷款年限！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // One CheckNum.isNumber failure among the five fields gives the same general
                // invalid-number toast, without saying which field failed.
                if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()) ||
                    !CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString()) ||
                    !CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()) ||
                    !CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()) ||
                    !CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString())
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "输入的数字不合法！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, commercial 500 with fund 120 passes both commercial checks and then
                // stops at the fund upper limit below.
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() > 9999
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The fund upper limit is checked only after the commercial amount has passed both
                // of its bounds.
                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() > 100
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(this@MortgageActivityCJSD, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same 30-year limit as the other pages, read from the combination page's own time
                // field.
                if (tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString().toInt() > 30) {
                    Toast.makeText(this@MortgageActivityCJSD, "贷款期限最多30年！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is the only page that fills all five value slots, so both loan parts reach
                // the result screen together.
                val mortgage = CJSDMortgage(
                    way3,
                    tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                )
                showResult(mortgage)
            }
        })

        // The order of adds fixes the pager positions used by the radio branches and by
        // onPageSelected.
        mViews.add(tab01!!);
        mViews.add(tab02!!);
        mViews.add(tab03!!);

        // A fixed-page adapter: it creates no views and only attaches and detaches the three
        // prebuilt pages from mViews.
        mAdapter = object : PagerAdapter() {
            // Removing the view on destroy is required: a View can have only one parent, so the
            // later addView in instantiateItem would fail if the view were still attached.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare with plain equality.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view: View = mViews[position]
                container.addView(view)
                return view;
            }

            override fun getCount(): Int {
                return mViews.size
            }

            // True only when the pager is asking about the key this adapter returned for that
            // page, which is the page view itself.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

        }
        viewPager.adapter = mAdapter

        // Only onPageSelected does anything. It sends a swipe to the same update methods that the
        // radio group uses, which keeps the top buttons in step with the pager.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // The position comes from viewPager.getCurrentItem() rather than the position
            // argument. Any value outside 0 to 2 leaves the buttons unchanged.
            override fun onPageSelected(position: Int) {
                when (viewPager.getCurrentItem()) {
                    0 -> updateMortgageRadioOne()
                    1 -> updateMortgageRadioTwo()
                    2 -> updateMortgageRadioThree()
                }
            }

        })
    }
    /**
     * The one hand-off point to the result screen, shared by all three start buttons.
     */
    private fun showResult(mortgage: CJSDMortgage) {
        MortgageResultActivityCJSD.actionStart(this, mortgage)
    }

    /**
     * Makes the first page current on start. The styling of the buttons then follows through the
     * page and radio listeners.
     */
    override fun initData() {
        viewPager.currentItem = 0
    }

    /**
     * The three update methods differ only in which button they favour. The chosen button gets the
     * dark colour, bold text and the bottom indicator, and the other two get the grey colour,
     * normal text and no drawable.
     */
    private fun updateMortgageRadioOne() {
        // Checking the button here is what pulls the radio group into line after a swipe. The
        // group listener then sets the pager to the page it is already on and runs this method
        // once more.
        mortgage_radio_one.isSelected=true
        mortgage_radio_one.isChecked=true
        mortgage_radio_one.setTextColor(getColor(R.color.color_484848));
        mortgage_radio_two.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_three.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_one.setTypeface(null, Typeface.BOLD);
        mortgage_radio_two.setTypeface(null, Typeface.NORMAL);
        mortgage_radio_three.setTypeface(null, Typeface.NORMAL);
        // Only the bottom slot is used, and the other two buttons are cleared each time, so
        // exactly one indicator is shown.
        mortgage_radio_one.setCompoundDrawables(null, null, null, drawable);
        mortgage_radio_two.setCompoundDrawables(null, null, null, null);
        mortgage_radio_three.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Same pattern as updateMortgageRadioOne, with the second button, the provident fund page, as
     * the chosen one.
     */
    private fun updateMortgageRadioTwo() {
        mortgage_radio_two.isSelected=true
        mortgage_radio_two.isChecked=true
        mortgage_radio_one.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_two.setTextColor(getColor(R.color.color_484848));
        mortgage_radio_three.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_one.setTypeface(null, Typeface.NORMAL);
        mortgage_radio_two.setTypeface(null, Typeface.BOLD);
        mortgage_radio_three.setTypeface(null, Typeface.NORMAL);
        mortgage_radio_one.setCompoundDrawables(null, null, null, null);
        mortgage_radio_two.setCompoundDrawables(null, null, null, drawable);
        mortgage_radio_three.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Same pattern again, with the third button, the combination page, as the chosen one.
     */
    private fun updateMortgageRadioThree() {
        mortgage_radio_three.isSelected=true
        mortgage_radio_three.isChecked=true
        mortgage_radio_one.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_two.setTextColor(getColor(R.color.color_959595));
        mortgage_radio_three.setTextColor(getColor(R.color.color_484848));
        mortgage_radio_one.setTypeface(null, Typeface.NORMAL);
        mortgage_radio_two.setTypeface(null, Typeface.NORMAL);
        mortgage_radio_three.setTypeface(null, Typeface.BOLD);
        mortgage_radio_one.setCompoundDrawables(null, null, null, null);
        mortgage_radio_two.setCompoundDrawables(null, null, null, null);
        mortgage_radio_three.setCompoundDrawables(null, null, null, drawable);
    }



}
