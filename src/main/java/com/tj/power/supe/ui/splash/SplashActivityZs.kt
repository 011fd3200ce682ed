/*
 * Runs the launch screen. It loads agreement page URLs into MMKV, then either goes straight on
 * when the user has already agreed or shows CJSDAgreementDialog first. After agreement, next
 * requests account info, reads the target tab index from the intent and schedules opening
 * MainActivityCJSD after three seconds. Declining finishes the activity, and onDestroy cancels the
 * pending jump so a closed splash does not start the main screen.
 */
package com.tj.power.supe.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.NEW_URL
import com.tj.power.supe.app.CJSDMyApplication
import com.tj.power.supe.conf.CJSDAgreeConfig
import com.tj.power.supe.ui.MainActivityCJSD
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.ChannelUtil
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : CJSDBaseActivity() {
    private var isLoaSplash: Boolean? = false
    private var isGetLASwitch: Boolean? = false

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Runs before the agreement check so the URLs may be ready when a link in the dialog is
        // tapped; the network path finishes asynchronously, so this is not guaranteed.
        getAgreementList()
        if (CJSDAgreeConfig.isAgree()) {
            next()
        } else {
            CJSDAgreementDialog.showAgreementDialog(this, object : CJSDAgreementDialog.AgreementCallBack {
                public override fun onAgree() {
                    CJSDAgreeConfig.saveAgreement(true)
                    // SDK setup here covers only the first-agree path; on later launches isAgree
                    // is already true and this branch is skipped.
                    initUM()
                    next()
                }

                public override fun onDelay() {
                    finish()
                }
            })
        }
    }

    override fun initData() {
    }

    // The baidu channel uses fixed agreement pages, other channels load them from the server
    private fun getAgreementList() {
        if (ChannelUtil.getChannel(this) == "baidu") {
            MmkvUtil.set("privacy_agreement",
                "https://agreements.example/protocol-config/privacy.html")
            MmkvUtil.set("user_agreement",
                "https://agreements.example/protocol-config/user.html")
            MmkvUtil.set("sdk_list_agreement",
                "https://agreements.example/protocol-config/sdk-list.html")
            MmkvUtil.set("detailed_list_agreement",
                "https://agreements.example/protocol-config/detailed-list.html")
            return
        }
        // Failures, including a null response reaching !!, are swallowed, leaving any previously
        // stored URLs in place.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = CJSDRetrofitClient(NEW_URL).service
                val result = service.getAgreementConfig()!!
                if (result.code == 200 && result.data != null) {
                    // Each config is matched by protocolType: 1 privacy, 2 user, 7 SDK list, 8
                    // detailed list. For example, a type 2 entry with url u stores u under
                    // user_agreement. Unknown types are ignored, and if two entries share a type
                    // the later one wins.
                    for (config in result.data) {
                        if (config != null && config.protocolType != null && config.protocolType == 1) {
                            MmkvUtil.set("privacy_agreement", config.protocolUrl)
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 2) {
                            MmkvUtil.set("user_agreement", config.protocolUrl)
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", config.protocolUrl)
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", config.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun initUM() {
        (CJSDMyApplication.CONTEXT as CJSDMyApplication).initSDK()
    }

    private var index = 0

    fun next() {
        getAccountInfro()
        // Defaults to 0 when the launching intent has no index extra, and is passed unchanged to
        // the main screen.
        index = intent.getIntExtra("index", 0)
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    private fun getAccountInfro() {
        KeyInfro.getAcccount("YOUR_APP_ID", false,
            callBack = object : AccountCallBack() {
                override fun callshowInfro(info: String) {
                    MmkvUtil.set("callshow_appkey", info)
                }
            })
    }

    private val mHandler: Handler = Handler()

    private val mGoMainTask: Runnable = Runnable {
        LogUtils.eTag("splash", "goMain")

        openHome(index)

    }

    /**
     * CLEAR_TOP removes activities above an existing main screen in the task, and finishing the
     * splash keeps it out of the back stack.
     */
    private fun openHome(index: Int) {
        var intent = Intent(this, MainActivityCJSD::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
