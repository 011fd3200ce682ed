/*
 * Works out monthly salary tax and take-home pay from a TaxBean and shows each figure. The
 * city-bounded bases from CJSDCalTaxTools are multiplied by the rates summed into insurance and
 * fund, which are deducted before tax. The u-prefixed rates give the unit amounts, which are only
 * displayed. The remaining taxable amount picks the rate and quick deduction from getTaxRate.
 */
package com.tj.power.supe.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

/**
 * 工资个税计算结果
 */
class TaxSalaryResultActivityCJSD : CJSDBaseActivity() {

    companion object {
        /**
         * Callers start this screen through here, so the bean sits under the "taxBean" key that
         * initData reads.
         */
        fun actionStart(activity: Activity, taxBean: TaxBean) {
            val intent = Intent(activity, TaxSalaryResultActivityCJSD::class.java)
            intent.putExtra("taxBean", taxBean)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_tax_salary_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "计算结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // The cast throws if the extra is missing.
        val bean = intent.getSerializableExtra("taxBean") as TaxBean
        val salary = bean.salary.toDouble()
        // 缴费基数按城市上下限取值，比例为百分数，未填的比例按 0 计
        val insuranceBase = CJSDCalTaxTools.getFiveInsurance(salary, bean.cityName)
        val fundBase = CJSDCalTaxTools.getProvidentFund(salary, bean.cityName)
        val insurance = insuranceBase * (rate(bean.pp) + rate(bean.pt) + rate(bean.pu) + rate(bean.pi) + rate(bean.pf)) / 100
        // Example: if both bases come back as 10000, rates 8, 2 and 0.5 give insurance 1050, and a
        // fund rate of 12 gives 1200.
        val fund = fundBase * rate(bean.ppf) / 100
        val unitInsurance = insuranceBase * (rate(bean.up) + rate(bean.ut) + rate(bean.uu) + rate(bean.ui) + rate(bean.uf)) / 100
        val unitFund = fundBase * rate(bean.upf) / 100
        // 应纳税所得额 = 税前工资 - 五险 - 公积金 - 起征点 5000 - 专项附加扣除
        val taxable = salary - insurance - fund - 5000 - bean.descount
        // With salary 10000 and a deduction of 1000, that example leaves 10000 - 1050 - 1200 -
        // 5000 - 1000 = 1750 taxable.
        val (taxRate, quick) = CJSDCalTaxTools.getTaxRate(taxable)
        val tax = if (taxable <= 0) 0.0 else taxable * taxRate - quick

        findViewById<TextView>(R.id.tv_income).text = money(salary - insurance - fund - tax)
        findViewById<TextView>(R.id.tv_salary).text = money(salary)
        findViewById<TextView>(R.id.tv_insurance).text = money(insurance)
        findViewById<TextView>(R.id.tv_fund).text = money(fund)
        findViewById<TextView>(R.id.tv_descount).text = money(bean.descount.toDouble())
        findViewById<TextView>(R.id.tv_tax).text = money(tax)
        findViewById<TextView>(R.id.tv_unit_insurance).text = money(unitInsurance)
        findViewById<TextView>(R.id.tv_unit_fund).text = money(unitFund)
    }

    /**
     * Blank or unparseable rate text counts as 0 instead of throwing.
     */
    private fun rate(text: String): Double = text.toDoubleOrNull() ?: 0.0

    private fun money(num: Double): String = String.format("%.2f", num)
}
