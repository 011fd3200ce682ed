/*
 * Shows the stored phone temperature from CJSDAConfig and launches PhoneCoolingActivityCJSD for a
 * result. The temperature readout is filled in initView and again whenever the fragment is shown
 * after being hidden. The launch button is wrapped by RxUtils.doubleClick, and the request uses
 * code 300. A result of 301 from the cooling screen triggers refreshUi.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Intent
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.base.CJSDBaseFragment
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

class PhoneCoolingFragmentCJSD : CJSDBaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_phone_cooling
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireContext(), requireView().findViewById(R.id.rl_cool_top))
        showData()
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_to_cooling), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(Intent(requireActivity(), PhoneCoolingActivityCJSD::class.java), 300)
            }

        })
        refreshUi()
    }

    override fun initData() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires on show/hide transactions, not on a resume. Re-reading the config
        // here picks up temperature changes made while the fragment was hidden.
        if (!hidden) {
            showData()
        }
    }

    private fun showData() {
        requireView().findViewById<TextView>(R.id.tv_temp_one).text = CJSDAConfig.getInstance().tem.toInt().toString()
        // The progress is the temperature doubled; for example, 35 gives 70.
        requireView().findViewById<CJSDCircleProgressView>(R.id.circle_progress).setProgress(
            ((CJSDAConfig.getInstance().tem.toFloat())) * 2, true)
        requireView().findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${CJSDAConfig.getInstance().tem.toInt()}°，降温可缓解手机发热"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match: 300 is this fragment's request and 301 is the cooling activity's
        // success result.
        if (requestCode == 300 && resultCode == 301) {
            refreshUi()
        }
    }

    private fun refreshUi() {

    }
}
