/*
 * Builds the "me" settings screen and wires every row in initView, whose clicks go through
 * RxUtils.doubleClick. The push toggle mirrors a flag stored in CJSDAConfig. The update row
 * fetches a version config on a main-thread coroutine and opens CJSDNewVersionDialog only when
 * AppSizeUtils.isUpdata approves the server version. Account deregistration needs two confirmation
 * dialogs, and agreement revocation needs one; both end by posting exitAppTask on handler with a
 * 3000 ms delay. onDestroy clears mHandler and cancels updateJob.
 */
package com.tj.power.supe.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.NEW_URL
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.conf.CJSDAgreeConfig
import com.tj.power.supe.dialog.CJSDDeleteUserDialog
import com.tj.power.supe.dialog.CJSDNewVersionDialog
import com.tj.power.supe.dialog.CJSDUnRegistAccountDialog
import com.tj.power.supe.ext.click
import com.tj.power.supe.model.CJSDUpdateInfoBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.ui.web.WebHelper
import com.tj.power.supe.util.ActivityUtil
import com.tj.power.supe.util.AppSizeUtils
import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.ChannelUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ToastUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class MeActivityCJSD:CJSDBaseActivity(){
    /**
     * Reassigned on each update click, so only the most recent request's Job is kept for onDestroy
     * to cancel.
     */
    var updateJob: Job? = null
    /**
     * A new dialog is built on each successful check; this field only keeps the latest one.
     */
    var versionDialog: CJSDNewVersionDialog? = null
    var unRegistAccountDialog: CJSDUnRegistAccountDialog? = null
    /**
     * Second-step dialog, created lazily by showUnRegistAccountTwo and reused on later calls.
     */
    private var unRegistAccountDialogTwo: CJSDUnRegistAccountDialog? = null
    var deleteUserDialog: CJSDDeleteUserDialog? = null

    private val mHandler = Handler(Looper.getMainLooper())//消息处理
     /**
      * The no-argument Handler binds to the looper of the thread that constructs the activity.
      * Both exit paths post exitAppTask here, not on mHandler.
      */
     var handler= Handler()
    /**
     * Clears anything still queued on handler, turns push off and stores the agreement as not
     * accepted. Then it calls popAllActivity, so the app starts again from a state where the
     * agreement is not accepted.
     */
    val exitAppTask = Runnable {
        handler.removeCallbacksAndMessages(null)
        CJSDAConfig.getInstance().setPush(false)
        CJSDAgreeConfig.saveAgreement(false)
        ActivityUtil.getInstance().popAllActivity()

    }
    override fun setLayoutId(): Int {
        return R.layout.sj_fragment_me
    }

    /**
     * All screen setup happens here, and initData stays empty. The pro row and its divider are
     * always hidden.
     */
    override fun initView(savedInstanceState: Bundle?) {
       var rl_mine_top = findViewById<RelativeLayout>(R.id.rl_mine_top)
        StatusBarUtil.setPaddingSmart(this, rl_mine_top);
        var rl_pro=findViewById<RelativeLayout>(R.id.rl_pro)
        rl_pro.visibility= View.GONE
        var view_pro=findViewById<View>(R.id.view_pro)
        view_pro.visibility=View.GONE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {  finish()}
        findViewById<TextView>(R.id.tv_version).text= "V " + AppUtils.getAppVersionName()
        // The toggle's selected state starts from the stored push flag. Each click flips it and
        // writes the new value straight back, so view and config never diverge.
        findViewById<ImageButton>(R.id.iv_check).isSelected =
            CJSDAConfig.getInstance().push
        with(findViewById<ImageButton>(R.id.iv_check), {
            click {
                findViewById<ImageButton>(R.id.iv_check).isSelected =
                    !findViewById<ImageButton>(R.id.iv_check).isSelected
                CJSDAConfig.getInstance().setPush(findViewById<ImageButton>(R.id.iv_check).isSelected())

            }
        })
        //检查更新
        RxUtils.doubleClick(findViewById(R.id.rl_update1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MeActivityCJSD, "jcgx");
                // Every request carries the same app source, the channel read at click time and
                // the fixed config key.
                val request = CJSDUpdateRequest()
                request.setAppSource("cjdcsd")
                request.setChannelName(ChannelUtil.getChannel(this@MeActivityCJSD))
                request.setConfigKey("version_message_info")
                // The Job is kept in updateJob. The request runs on a Main-dispatcher coroutine, so
                // the toast and dialog are shown from the main thread.
                updateJob= CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // A null response fails the `!!` and lands in the catch below, which shows
                        // the same toast as "no update".
                        val response = CJSDRetrofitClient(NEW_URL).service.getUpdate(request)!!
                        if (response.code == 200) {
                            // configValue is a JSON string decoded into CJSDUpdateInfoBean; a null
                            // or empty value skips decoding.
                            if (response.data != null && response.data!!.configValue!=null && response.data!!.configValue!!.isNotEmpty()) {
                                val gson = Gson()
                                var updateInfo = gson.fromJson(
                                    response.data!!.configValue,
                                    CJSDUpdateInfoBean::class.java
                                )
                                // Only status 1 goes on to compare versions. Any other status
                                // reports the app as current.
                                if (response.data!!.status == 1) {
                                    // Without a version id nothing is shown
                                    if (updateInfo != null && updateInfo.versionId != null) {
                                        // Compares the installed version name with the server's
                                        // versionId; only a true result opens the dialog.
                                        var canUpdate = AppSizeUtils.isUpdata(
                                            AppUtils.getAppVersionName(), updateInfo.versionId!!
                                        )
                                        if (canUpdate) {
                                            // Body, URL and mustUpdate are force-unwrapped. If any
                                            // is null, the exception is caught below and the user
                                            // sees the "latest version" toast instead.
                                            versionDialog = CJSDNewVersionDialog(
                                                this@MeActivityCJSD,
                                                updateInfo.versionId!!,
                                                updateInfo.versionBody!!,
                                                updateInfo.downloadUrl!!,
                                                updateInfo.mustUpdate!!
                                            )
                                            versionDialog!!.show()
                                        }else{
                                            ToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }catch (e:Exception){
                        ToastUtils.showShort("您已是最新版本")
                        return@launch
                    }
                }
            }
        })

        // Despite the row name, this opens the user agreement page through WebHelper with the
        // "user_agreement" key.
        RxUtils.doubleClick(findViewById(R.id.rl_invite1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MeActivityCJSD, "xhys");
                WebHelper.showWeb1(this@MeActivityCJSD,"user_agreement","用户协议")
            }
        })

        // The about and feedback rows log an analytics event and then start their own activities.
        RxUtils.doubleClick(findViewById(R.id.rl_gywm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MeActivityCJSD, "gywm");
                startActivity<AboutUsActivityCJSD>()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.rl_yjfk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MeActivityCJSD, "yjfk");
                startActivity<FeedbackActivityCJSD>()
            }
        })

        // WebHelper.showWeb1 gets a config key and a page title. The privacy, SDK list and
        // personal-info list rows differ only in these two arguments.
        RxUtils.doubleClick(findViewById(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MeActivityCJSD, "ysxy");
                WebHelper.showWeb1(this@MeActivityCJSD,"privacy_agreement","隐私政策")
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_account_unregist), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built once and reused. Its listener is set again on every click.
                // Mode 0 is the first step, and mode 1 is used by showUnRegistAccountTwo.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = CJSDUnRegistAccountDialog(this@MeActivityCJSD, 0)
                }
                unRegistAccountDialog!!.setSureListen(object :
                    CJSDUnRegistAccountDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccountTwo()
                    }
                })
                unRegistAccountDialog!!.show()

            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb1(this@MeActivityCJSD,"sdk_list_agreement","第三方SDK列表")
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb1(this@MeActivityCJSD,"detailed_list_agreement","收集个人信息明示清单")
            }
        })
        // Revokes the agreement after a single confirmation. The dialog is built once, and its
        // listener is replaced on each click.
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = CJSDDeleteUserDialog(this@MeActivityCJSD)
                }
                deleteUserDialog!!.setSureListen(object :
                    CJSDDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        // The message promises an exit in 3 s, which the 3000 ms delay on the next
                        // line matches.
                        Toast.makeText(this@MeActivityCJSD, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        handler.postDelayed(exitAppTask,3000)
                    }
                })
                deleteUserDialog!!.show()

            }
        })
    }

    // Second confirmation step of account deregistration
    fun showUnRegistAccountTwo() {
        // Mode 1 selects the second-step dialog. It is created once, and its listener is set again
        // on each call.
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = CJSDUnRegistAccountDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSureListen(object :
            CJSDUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                // Same exit path as agreement revocation: a toast, then exitAppTask after 3000 ms
                // on handler.
                Toast.makeText(this@MeActivityCJSD, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                handler.postDelayed(exitAppTask,3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }



    /**
     * Clears mHandler's queue and cancels the update coroutine if one was started. Anything posted
     * on handler, including a pending exitAppTask, is left queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }

    /**
     * Nothing to load; every view and listener is set up in initView.
     */
    override fun initData() {
    }}
