/*
 * Fills the loan form of MortgageActivityCJSD, taps a start button and reads the result screen
 * that the started intent opens. input is a property initializer, and JUnit makes a new instance
 * for each test, so each test gets its own form.
 */
package com.tj.power.supe.mortgage

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tj.power.supe.R
import com.tj.power.supe.ui.mortgage.MortgageActivityCJSD
import com.tj.power.supe.ui.mortgage.MortgageResultActivityCJSD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MortgageTest {
    private val input = Robolectric.buildActivity(MortgageActivityCJSD::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    /**
     * Walks up the parents to the view whose parent is the ViewPager, which is the page holding
     * id. first() throws if there is none.
     */
    private fun page(id: Int): View =
        generateSequence(input.findViewById<View>(id)) { it.parent as? View }.first { it.parent is ViewPager }

    private fun type(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> input.findViewById<EditText>(id).setText(text) }

    private fun click(id: Int) {
        input.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Follows the started intent: row count, the totals, then the first row as shown. */
    private fun result(): List<String> {
        // Uses the intent the form started. nextStartedActivity removes it, so result can be
        // called once per start.
        val screen = Robolectric.buildActivity(MortgageResultActivityCJSD::class.java, shadowOf(input).nextStartedActivity).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_month)
        // Layout makes the list create a holder for position 0.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        return listOf(rv.adapter!!.itemCount.toString()) +
            listOf(R.id.tv_result_months, R.id.tv_result_month_pay, R.id.tv_result_total_interest, R.id.tv_result_total_pay)
                .map { screen.findViewById<TextView>(it).text.toString() } +
            listOf(R.id.tv_num, R.id.tv_month_pay, R.id.tv_local_pay, R.id.tv_extra_pay, R.id.tv_last_pay)
                .map { row.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun businessLoanEqualInstalments() {
        type(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(R.id.bt_start_1)
        // Amount 100 gives a principal of 1,000,000: the total 1910616.19 minus the interest
        // 910616.19. At 4.9%/12 a month, 1,000,000 earns 4083.33 in month 1, leaving 1223.93 of
        // the 5307.27 for principal.
        assertEquals(listOf("360", "360", "5307.27", "910616.19", "1910616.19",
            "第1期", "5307.27", "1223.93", "4083.33", "998776.07"), result())
    }

    @Test
    fun businessLoanEqualPrincipal() {
        // rb_way_two is looked up within bt_start_1's page, so the radio button on that page is
        // tapped.
        page(R.id.bt_start_1).findViewById<View>(R.id.rb_way_two).performClick()
        type(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(R.id.bt_start_1)
        // Equal principal: 1,000,000/360 is 2777.78, plus 4083.33 interest, gives 6861.11 in month
        // 1.
        assertEquals(listOf("360", "360", "6861.11", "737041.67", "1737041.67",
            "第1期", "6861.11", "2777.78", "4083.33", "997222.22"), result())
    }

    @Test
    fun combinationSumsBothLegsMonthByMonth() {
        click(R.id.mortgage_radio_three)
        type(R.id.et_mor_bus_amount to "60", R.id.et_mor_bus_rate to "4.9",
            R.id.et_mor_fund_amount to "40", R.id.et_mor_fund_rate to "3.25", R.id.et_mor_com_time to "20")
        click(R.id.bt_start_3)
        // Month-1 interest is 600,000 × 4.9%/12 = 2450 plus 400,000 × 3.25%/12 = 1083.33, which
        // makes 3533.33.
        assertEquals(listOf("240", "240", "6195.45", "486907.36", "1486907.36",
            "第1期", "6195.45", "2662.11", "3533.33", "997337.89"), result())
    }

    @Test
    fun emptyAmountIsRefused() {
        type(R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(R.id.bt_start_1)
        assertEquals("请输入贷款金额！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(input).nextStartedActivity)
    }
}
