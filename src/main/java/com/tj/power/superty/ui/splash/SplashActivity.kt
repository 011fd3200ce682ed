/*
 * Runs the launch screen, which gates entry behind the agreement dialog, optional permission
 * prompts, a remote config fetch and an optional splash ad before opening the guide or main
 * screen. Channels starting with "lm" or containing "xxl-ks" fetch config from initView through
 * getZMAllConfig, and every other channel does so only after consent, through getZMAllConfig1.
 * next() and getAllConfigFinish() can finish in either order, so isGetLASwitch and isLoaSplash let
 * whichever runs second load the ad or schedule home. mGoMainTask on handler is a fallback timer
 * that each branch cancels and reposts, so one pending navigation normally wins.
 */
package com.tj.power.superty.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import androidx.core.component.CPtUtils

import com.androidx.core.CoreManager
import com.androidx.core.listener.NetCallBack
import com.androidx.support.callback.LuckResultListener
import com.androidx.support.utils.LuckBuilder
import com.androidx.support.utils.LuckManager
import com.androidx.utilcode.CoreMmkvUtils
import com.sdkinit.helper.SdkInitializer
import com.appui.pages.MainActivity
import com.appui.pages.bande.BaseActivity
import com.appui.pages.guided.GuideActivity
import com.tj.power.superty.R
import com.network.api.ApiClient

import java.util.Date

import common.agreement.core.AgreementManager
import common.permission.core.CallbackDispatcher
import common.permission.core.PermissionResult
import common.utils.core.ChannelHelper
import common.utils.core.SpUtils
import common.widget.base.core.base.core.ActivityTaskRecentsFixer

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    /**
     * Set when the ad renders, so onFinish can open home at once instead of waiting two more
     * seconds.
     */
    private var isShowSplash: Boolean = false
    private var premissDia: ActivityTaskRecentsFixer? = null
    /**
     * Becomes true once the config callback has run; next() reads it to decide whether it may load
     * the ad itself.
     */
    private var isGetLASwitch: Boolean? = false
    /**
     * Set by next() when config has not arrived yet, so getAllConfigFinish knows it must do the
     * deferred ad-or-home step; while false, a config result that arrives first only records
     * isGetLASwitch.
     */
    private var isLoaSplash: Boolean? = false

    private val handler = Handler()
    /**
     * One shared Runnable instance, so removeCallbacks can cancel the exact timer posted earlier.
     */
    private val mGoMainTask = Runnable {
        openHome()
    }

    private fun loadSplash() {
        // Cancels the five-second fallback from next() so the home screen does not open while the
        // ad is still showing.
        handler.removeCallbacks(mGoMainTask)

        LuckBuilder.Builder(this, CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_SPLASH)))
            .addContainer(fl_container) //设置视频范围容器
            .addPreload(true)  //是否预加载
            .addLuckResultListener(object : LuckResultListener() {
                // A rendered ad goes straight home; if nothing rendered, home opens after a
                // two-second delay.
                override fun onFinish() {
                    //营销广告加载结束时回调
                    if (isShowSplash) {
                        openHome()
                    } else {
                        handler.postDelayed(mGoMainTask, 2000)
                    }
                }

                override fun onSuccess() {
                    super.onSuccess()
                    //营销广告渲染成功时回调
                    isShowSplash = true
                }
            }).builder().start()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        getZMAllConfig()
        getAgreementList()

        if (AgreementManager.getAgreed()) {
            checkAndRequestPermission()
        } else {
            // The agreement dialog has to be accepted before going on
            AgreementDialog.show(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementManager.setAgreedLocal(true)
                    // For channels other than "lm" and "xxl-ks", SDK setup happens only after the
                    // user has agreed.
                    if (!ChannelHelper.getChannel(this@SplashActivity).startsWith("lm") && !ChannelHelper.getChannel(this@SplashActivity).contains("xxl-ks"))
                    {
                        if (CoreMmkvUtils.getBoolean("agreementDialogIsClick"))
                        {
                            CoreManager.reportCoreAgreementClick()
                        }
                        SdkInitializer.getInstance().init()
                    }

                    checkAndRequestPermission()
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
    }

    /**
     * Complement of getZMAllConfig: it fetches config only for the channels that one skips, and
     * only after agreement, because it is called from checkAndRequestPermission.
     */
    private fun getZMAllConfig1() {
        if (ChannelHelper.getChannel(this).startsWith("lm") || ChannelHelper.getChannel(this).contains("xxl-ks")) return

        CoreManager.requestAllConfig(object : NetCallBack() {
            override fun finish() {
                LuckManager.getInstance().initLuckSDK(applicationContext)
                getAllConfigFinish()

                CPtUtils.getInstance()?.initRequsetSwitchTime()
            }
        })
    }


    val ss: Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)

    val ss2: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        getZMAllConfig1()
        // The "vivo" check comes first, so those channels skip prompts even if they also match
        // "lm" or "xxl-ks".
        if (ChannelHelper.getChannel(this).contains("vivo")) {
            next()
            return
        }
        // Only the "lm" and "xxl-ks" channels ask for permissions here
        if (!ChannelHelper.getChannel(this).startsWith("lm") &&
            !ChannelHelper.getChannel(this).contains("xxl-ks")
        ) {
            next()
            return
        }

        val nowDate = Date().time
        val oldDate = SpUtils.getLong("permission", 0)
        // 172800000 ms is 48 hours; with a stored time T, a launch 47 hours later goes straight to
        // next(). On first launch the default of 0 makes the gap large, so the prompt runs.
        if (nowDate - oldDate > 172800000) {
            SpUtils.putLong("permission", nowDate)
            // The explanatory dialog appears at most once per install because of this stored flag;
            // it is shown after 500 ms.
            if (!SpUtils.getBoolean("permissdialog_isShow")) {
                premissDia = ActivityTaskRecentsFixer(this, "0")
                Handler(Looper.getMainLooper()).postDelayed({ premissDia?.show() }, 500)
                SpUtils.putBoolean("permissdialog_isShow", true)
            }
            CallbackDispatcher(this)
                .requestPermissions(*ss)
                .subscribe { given: PermissionResult ->
                    premissDia?.dismiss()
                    // Whatever the phone-state result, the flow continues to the storage request.
                    checkAndRequestPermission2()
                }
        } else {
            next()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        if (!SpUtils.getBoolean("permissdialog_isShow1")) {
            premissDia = ActivityTaskRecentsFixer(this, "1")
            Handler(Looper.getMainLooper()).postDelayed({ premissDia?.show() }, 500)
            SpUtils.putBoolean("permissdialog_isShow1", true)
        }
        CallbackDispatcher(this)
            .requestPermissions(*ss2)
            .subscribe { given: PermissionResult ->
                premissDia?.dismiss()
                // Both branches call next(), so a denial never blocks startup.
                if (given.granted) {
                    next()
                } else {
                    next()
                }
            }
    }


    fun next() {
        setReportAndBj()
        // Fallback: home opens after five seconds unless a later branch cancels or replaces this
        // timer.
        handler.postDelayed(mGoMainTask, 5000)
        iv_ani.visibility = View.VISIBLE
        iv_ani.playAnimation()
        CoreManager.deviceCoreActive()   //激活
        // isGetLASwitch starts as false and is only ever set to true, so this !! does not meet
        // null.
        if (isGetLASwitch!!) {
            isLoaSplash = false
            if (CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()) {
                loadSplash()
            } else {
                // Swaps the five-second fallback for a shorter two-second one when no ad will be
                // shown.
                handler.removeCallbacks(mGoMainTask)
                handler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())

    private fun openHome() {
        // Defaults to true, so a fresh install goes to the guide; this class never clears the
        // flag.
        val intent = if (SpUtils.getBoolean("isFirstInstallApp", true)) {
            Intent(this, GuideActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun setReportAndBj() {
        CoreManager.isCoreMarker()
    }

    /**
     * Clearing the handlers stops a pending mGoMainTask from starting another screen after this
     * one is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the user cannot leave the splash while the flow runs.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getAgreementList() {
        // Runs on the IO dispatcher and only stores URLs, so nothing on this screen waits for it.
        // Types 1, 2, 7 and 8 map to the four keys, and other types are skipped. A non-200 code,
        // null data or any exception leaves earlier stored URLs unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val api = ApiClient(1).service()
                val res = api.fetchAgreements()
                if (res.code != 200 || res.data == null) return@launch
                for (item in res.data) {
                    if (item != null && item.protocolType == 1) {
                        SpUtils.putString(
                            "privacy_agreement",
                            item.protocolUrl
                        )
                    }
                    if (item != null && item.protocolType == 2) {
                        SpUtils.putString(
                            "user_agreement",
                            item.protocolUrl
                        )
                    }
                    if (item != null && item.protocolType == 7) {
                        SpUtils.putString(
                            "sdk_list_agreement",
                            item.protocolUrl
                        )
                    }
                    if (item != null && item.protocolType == 8) {
                        SpUtils.putString(
                            "detailed_list_agreement",
                            item.protocolUrl
                        )
                    }
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    /**
     * For "lm" and "xxl-ks" channels the config request starts before the agreement dialog, in
     * parallel with the permission flow.
     */
    private fun getZMAllConfig() {
        if (ChannelHelper.getChannel(this).startsWith("lm") ||
            ChannelHelper.getChannel(this).contains("xxl-ks")) {
            CoreManager.requestAllConfig(object : NetCallBack() {
                override fun finish() {
                    LuckManager.getInstance().initLuckSDK(applicationContext)
                    getAllConfigFinish()
                    CPtUtils.getInstance()?.initRequsetSwitchTime()
                }
            })

        }

    }

    /**
     * Records that config is ready, then finishes the work next() deferred if next() ran first; if
     * next() has not run yet, next() will see isGetLASwitch and do it.
     */
    private fun getAllConfigFinish() {
        isGetLASwitch = true
        if (isLoaSplash!!) {
            if (CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()) {
                loadSplash()
            } else {
                handler.removeCallbacks(mGoMainTask)
                handler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

}
