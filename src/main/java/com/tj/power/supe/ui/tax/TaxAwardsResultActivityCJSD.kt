/*
 * Computes the income tax on a year-end bonus taxed on its own and shows the breakdown. Both
 * amounts arrive as string extras; the bonus, reduced by any shortfall of the monthly salary under
 * 5000, is divided by 12 to pick the rate and quick deduction.
 */
package com.tj.power.supe.ui.tax

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

/**
 * 年终奖个税计算结果（单独计税）
 */
class TaxAwardsResultActivityCJSD : CJSDBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_tax_awards_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val awards = intent.getStringExtra("preTaxIncome")!!.toDouble()
        val monthSalary = intent.getStringExtra("monthSalary")!!.toDouble()
        // 当月工资低于起征点 5000 时，先用年终奖补足差额
        val taxable = if (monthSalary < 5000) awards - (5000 - monthSalary) else awards
        // 除以 12 的商定税率，税额 = 年终奖 × 税率 - 速算扣除数
        val (taxRate, quick) = CJSDCalTaxTools.getTaxRate(taxable / 12)
        // Zero or negative taxable means no tax, yet rate and quick still show what getTaxRate
        // returned.
        val tax = if (taxable <= 0) 0.0 else taxable * taxRate - quick

        findViewById<TextView>(R.id.tv_income).text = money(awards - tax)
        findViewById<TextView>(R.id.tv_awards).text = money(awards)
        findViewById<TextView>(R.id.tv_month_salary).text = money(monthSalary)
        findViewById<TextView>(R.id.tv_rate).text = "${Math.round(taxRate * 100)}%"
        findViewById<TextView>(R.id.tv_quick).text = money(quick)
        findViewById<TextView>(R.id.tv_tax).text = money(tax)
    }

    private fun money(num: Double): String = String.format("%.2f", num)
}
