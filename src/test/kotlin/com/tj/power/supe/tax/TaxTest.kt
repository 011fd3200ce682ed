/*
 * Robolectric tests that drive the tax calculator screens end to end. start builds an activity and
 * lays it out at a fixed size, and click idles the main looper before and after each tap. follow
 * takes the intent a screen has just started, checks its target class and starts that activity.
 * Pickers finish with a result that stays on the picker, so each test passes it to the tax screen
 * with receiveResult before it reads that screen again. Koin's global context is stopped after
 * every test.
 */
package com.tj.power.supe.tax

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tj.power.supe.R
import com.tj.power.supe.ui.tax.CJSDItemExplainActivity
import com.tj.power.supe.ui.tax.SelectCityActivityCJSD
import com.tj.power.supe.ui.tax.SelectItemActivityCJSD
import com.tj.power.supe.ui.tax.TaxAwardsResultActivityCJSD
import com.tj.power.supe.ui.tax.TaxFragmentCJSD
import com.tj.power.supe.ui.tax.TaxSalaryResultActivityCJSD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaxTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Moves the paused main looper's clock on by 2 s and runs each task that falls due, so posted
     * UI work has happened before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        layout(a)
        return a
    }

    private fun layout(a: Activity) {
        val root = a.window.decorView
        // An exact 1080 × 4000 pass leaves room for all six rows of the item list, so
        // findViewHolderForAdapterPosition and getChildAt find every row instead of null for a row
        // that would lie off screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun click(a: Activity, id: Int) {
        idle() // clicks go through a throttle
        a.findViewById<View>(id).performClick()
        idle()
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Follows the intent the screen just started into the started activity. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes and returns the earliest intent not yet read, so each
        // started screen is followed once; if nothing was started it gives null and the !! below
        // throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    private fun taxScreen() = start(TaxFragmentCJSD::class.java, Intent())

    /** Picks 北京 in the city picker and hands its reply back to the tax screen. */
    private fun pickBeijing(tax: TaxFragmentCJSD) {
        click(tax, R.id.tv_select_location)
        val city = follow(tax, SelectCityActivityCJSD::class.java)
        val list = city.findViewById<ListView>(R.id.listview)
        val row = 9 // header, 8 hot cities, then 北京
        assertEquals("北京", (list.adapter.getView(row, null, list) as TextView).text.toString())
        list.performItemClick(null, row, 0)
        // receiveResult finds the request code the tax screen used when it started the picker by
        // matching this intent's target class, then delivers the picker's result intent to
        // onActivityResult.
        shadowOf(tax).receiveResult(Intent(tax, SelectCityActivityCJSD::class.java), Activity.RESULT_OK, shadowOf(city).resultIntent)
        idle()
    }

    @Test
    fun salaryTaxForBeijing() {
        val tax = taxScreen()
        click(tax, R.id.bt_start_1)
        // With no salary entered, the click only shows a toast and starts nothing, so the later
        // follow calls read the right intents.
        assertEquals("请输入税前工资！", ShadowToast.getTextOfLatestToast())
        type(tax, R.id.et_salary, "20000")
        pickBeijing(tax)
        assertEquals("北京", text(tax, R.id.tv_select_location))
        // Picking 北京 sets the provident-fund rate to 12, which gives the 2400.00 fund below (20000
        // × 12 %).
        assertEquals("12", text(tax, R.id.et_personal_provident_fund))
        click(tax, R.id.bt_start_1)
        val result = follow(tax, TaxSalaryResultActivityCJSD::class.java)
        // Traced: the insurance of 2040 is 10.2 % of 20000; taxable income is 20000 − 2040 − 2400
        // − 5000 = 10560, in the 10 % bracket with a quick deduction of 210, so the tax is 1056 −
        // 210 = 846; the income is 20000 − 2040 − 2400 − 846 = 14714.
        assertEquals("2040.00", text(result, R.id.tv_insurance))
        assertEquals("2400.00", text(result, R.id.tv_fund))
        assertEquals("846.00", text(result, R.id.tv_tax))
        assertEquals("14714.00", text(result, R.id.tv_income))
        assertEquals("6560.00", text(result, R.id.tv_unit_insurance)) // 20 + 10 + 1 + 1 + 0.8 %
    }

    @Test
    fun specialDeductionsLowerTheTax() {
        val tax = taxScreen()
        type(tax, R.id.et_salary, "20000")
        pickBeijing(tax)
        click(tax, R.id.tv_select_item)
        val pick = follow(tax, SelectItemActivityCJSD::class.java)
        click(pick, R.id.tv_explain)
        assertEquals("专项附加扣除说明", text(follow(pick, CJSDItemExplainActivity::class.java), R.id.tv_title))
        val rcv = pick.findViewById<RecyclerView>(R.id.rcv_item)
        assertEquals(6, rcv.adapter!!.itemCount)
        rcv.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 子女教育 1000
        rcv.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 继续教育 400
        // The two taps above go straight to the item views without the click helper's idling, so
        // these rounds let whatever they posted run and let the list lay out again before its
        // children are read.
        repeat(2) { idle(); layout(pick) }
        // a tick redraws its row in place: six rows once each, the ticked ones marked
        assertEquals(listOf("子女教育" to true, "继续教育" to true, "大病医疗" to false, "住房贷款利息" to false, "住房租金" to false, "赡养老人" to false),
            (0 until rcv.childCount).map { rcv.getChildAt(it) }
                .map { it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<CheckBox>(R.id.cb_selected).isChecked })
        click(pick, R.id.tv_sure)
        shadowOf(tax).receiveResult(Intent(tax, SelectItemActivityCJSD::class.java), Activity.RESULT_OK, shadowOf(pick).resultIntent)
        idle()
        // The label adds up the ticked amounts, 1000 + 400 = 1400, and the result screen shows the
        // same sum as the deduction.
        assertEquals("2项(1400元)", text(tax, R.id.tv_select_item))
        click(tax, R.id.bt_start_1)
        val result = follow(tax, TaxSalaryResultActivityCJSD::class.java)
        assertEquals("1400.00", text(result, R.id.tv_descount))
        assertEquals("706.00", text(result, R.id.tv_tax)) // (10560 - 1400) × 10 % - 210
    }

    @Test
    fun anAmountBeyondAnIntKeepsTheLastOne() {
        val pick = start(SelectItemActivityCJSD::class.java, Intent())
        val row = pick.findViewById<RecyclerView>(R.id.rcv_item).findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        // Eleven digits exceed Int.MAX_VALUE (2147483647), so the expected sum stays 1000, the
        // amount the row held when it was ticked.
        row.findViewById<EditText>(R.id.et_account).setText("99999999999")
        click(pick, R.id.tv_sure)
        // getIntExtra falls back to 0, so a missing extra fails this check instead of passing it.
        assertEquals(1000, shadowOf(pick).resultIntent.getIntExtra("sum", 0))
    }

    @Test
    fun yearEndBonusTax() {
        val tax = taxScreen()
        click(tax, R.id.tax_btn_two)
        // 36000 / 12 = 3000 is the top of the 3 % bracket, which gives 1080. One yuan more moves
        // into the 10 % bracket: 36001 × 10 % − 210 = 3390.10. With a salary of 4000, the 1000
        // short of 5000 comes off the bonus: 35000 × 3 % = 1050.
        for ((awards, salary, expected) in listOf(
            Triple("36000", "8000", "1080.00"), Triple("36001", "8000", "3390.10"), Triple("36000", "4000", "1050.00"))) {
            type(tax, R.id.et_awards, awards)
            type(tax, R.id.et_month_salary, salary)
            click(tax, R.id.bt_start_2)
            val result = follow(tax, TaxAwardsResultActivityCJSD::class.java)
            assertEquals(expected, text(result, R.id.tv_tax))
        }
    }

    @Test
    fun rateBracketsAtTheirEdges() {
        fun bonusTax(awards: Int): String {
            val intent = Intent().putExtra("preTaxIncome", "$awards").putExtra("monthSalary", "8000")
            return text(start(TaxAwardsResultActivityCJSD::class.java, intent), R.id.tv_tax)
        }
        // monthly edge, rate and quick deduction up to the edge, then those of the next bracket
        val table = listOf(Triple(3000, 0.03, 0), Triple(12000, 0.1, 210), Triple(25000, 0.2, 1410),
            Triple(35000, 0.25, 2660), Triple(55000, 0.3, 4410), Triple(80000, 0.35, 7160), Triple(0, 0.45, 15160))
        // The loop stops before the last entry, whose edge of 0 is never used; that entry only
        // supplies the 45 % rate and the 15160 deduction for one yuan a month above 80000.
        for (i in 0 until table.size - 1) {
            val (edge, rate, quick) = table[i]
            val next = table[i + 1]
            // For the first edge, 36000 × 3 % − 0 = 1080.00; the next line checks 36012 × 10 % −
            // 210 = 3391.20.
            assertEquals(String.format("%.2f", edge * 12 * rate - quick), bonusTax(edge * 12))
            assertEquals(String.format("%.2f", (edge * 12 + 12) * next.second - next.third), bonusTax(edge * 12 + 12))
        }
    }
}
