/*
 * Shows a month-by-month repayment schedule for a CJSDMortgage that arrives as a serializable
 * intent extra under the key "mortgage", which actionStart is the one shown way to put there.
 * initView wires the back button and the RecyclerView, then initData creates one zeroed row per
 * month, lets addLoan add both loan parts into those same rows, hands the rows to the adapter and
 * fills the summary fields. Summary values are multiplied by 10000 for display, so the schedule
 * itself stays in the loan's input unit.
 */
package com.tj.power.supe.ui.mortgage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mortgage_result.*

class MortgageResultActivityCJSD : CJSDBaseActivity() {
    private val mAdapter = CJSDMortgageMonthAdapter()

    companion object {
        fun actionStart(context: Context, mortgage: CJSDMortgage) {
            val intent = Intent(context, MortgageResultActivityCJSD::class.java)
            intent.putExtra("mortgage", mortgage)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mortgage_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        tv_title.text = "房贷计算结果"
        iv_back.setOnClickListener {
            finish()
        }
        rv_month.layoutManager = LinearLayoutManager(this)
        rv_month.adapter = mAdapter
    }

    override fun initData() {
        val mortgage = intent.getSerializableExtra("mortgage") as CJSDMortgage
        val months = ArrayList<CJSDMortgageMonth>()
        // year!! throws when year is null, and toInt throws on a string such as "2.5"; a year of
        // "30" gives 360 rows.
        for (i in 0 until mortgage.year!!.toInt() * 12) {
            months.add(CJSDMortgageMonth(0.0, 0.0, 0.0, 0.0))
        }
        //组合贷款两部分按月相加
        addLoan(months, mortgage.way, mortgage.busAmount, mortgage.busRate)
        // Both calls add into the same rows, so when one part has a null amount or rate, the
        // schedule holds only the other part.
        addLoan(months, mortgage.way, mortgage.fundAmount, mortgage.fundRate)
        mAdapter.setNewInstance(months)

        // Shows the first month's payment, which for 等额本金 is the largest because payments fall
        // each month; an empty schedule shows 0.00.
        tv_result_month_pay.text = String.format("%.2f", (months.firstOrNull()?.monthlyPayment ?: 0.0) * 10000)
        tv_result_total_interest.text = String.format("%.2f", months.sumOf { it.interest } * 10000)
        tv_result_total_pay.text = String.format("%.2f", months.sumOf { it.monthlyPayment } * 10000)
        tv_result_months.text = months.size.toString()
    }

    /**
     * Adds one loan (amount in 万元, rate in % a year) to the schedule, month by month.
     */
    private fun addLoan(months: List<CJSDMortgageMonth>, way: String?, amount: String?, rate: String?) {
        if (amount == null || rate == null) return
        val loan = amount.toDouble()
        // Yearly percent to monthly fraction, e.g. 4.9 becomes 0.049 / 12 ≈ 0.0040833.
        val r = rate.toDouble() / 100 / 12
        val n = months.size
        val pow = Math.pow(1 + r, n.toDouble())
        // Equal-installment payment: with loan 100, n 360 and r ≈ 0.0040833, pow ≈ 4.3356 and pay
        // ≈ 0.53075, shown as 5307.50.
        val pay = loan * r * pow / (pow - 1)
        var remaining = loan
        for (k in 1..n) {
            val interest = remaining * r
            val principal: Double
            if (way == "等额本金") {
                principal = loan / n
                // Balance after k equal principal slices, e.g. loan 120, n 12, k 3 leaves 90.
                remaining = loan * (n - k) / n
            } else {
                principal = pay - interest
                // Closed form of the balance after k equal payments; at k = n the numerator is
                // zero, so it ends at 0.
                remaining = loan * (pow - Math.pow(1 + r, k.toDouble())) / (pow - 1)
            }
            val month = months[k - 1]
            month.monthlyPayment += principal + interest
            month.principal += principal
            month.interest += interest
            // Every field is added to with +=, which is why initData starts the rows at zero and
            // why two parts combine.
            month.remainingLoan += remaining
        }
    }
}
