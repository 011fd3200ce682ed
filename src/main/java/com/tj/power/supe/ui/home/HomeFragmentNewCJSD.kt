/*
 * Runs the home screen of a battery app: it shows the battery percentage with a background image
 * chosen by range, an estimated charging or remaining time, and tiles that open feature screens.
 * Two LiveData streams from a fragment-scoped battery view model drive the display: change events
 * set percent and redraw, while connect events track isConnected, open the charging screen when
 * charging starts and rewrite the time text. The time text reads the stored percent, so it stays
 * blank until a change event has replaced -1. initData sends an update request through the main
 * view model, and startObserve parses the reply and may show a version dialog. The optimise tile
 * waits for write-settings permission, keeping its action in pendingAction until request 999
 * returns.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.tj.power.supe.R
import com.tj.power.supe.app.CJSDMyApplication
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.dialog.CJSDNewVersionDialog
import com.tj.power.supe.dialog.CJSDSettingPermissionDialog
import com.tj.power.supe.model.CJSDBatteryChangeEvent
import com.tj.power.supe.model.CJSDUpdateBean
import com.tj.power.supe.model.CJSDUpdateInfoBean
import com.tj.power.supe.model.CJSDUpdateRequest
import com.tj.power.supe.ui.base.CJSDBaseKSDVMFragment
import com.tj.power.supe.ui.mine.MeActivityCJSD
import com.tj.power.supe.ui.mortgage.MortgageActivityCJSD
import com.tj.power.supe.ui.phonecool.PhoneCoolingActivityCJSD
import com.tj.power.supe.ui.tax.TaxFragmentCJSD
import com.tj.power.supe.util.AppSizeUtils
import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.ChannelUtil
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.ObjectUtils
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ToastUtils
import com.tj.power.supe.vm.KSDBatteryViewModel
import com.tj.power.supe.vm.KSDMainViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlin.math.abs
import kotlin.math.roundToInt

class HomeFragmentNewCJSD : CJSDBaseKSDVMFragment<KSDMainViewModel>() {


    /**
     * The value -1 means no change event has arrived yet; refreshTime returns early while it
     * holds.
     */
    private var percent = -1

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireContext(), requireView().findViewById(R.id.rl_home_top))
        MmkvUtil.set("isFirst1", true)
        // Scoped to this fragment through ViewModelProviders, while the main view model comes from
        // Koin in initVM.
        var batteryViewModel = ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        batteryViewModel.getBatteryConnectEventMutableLiveData()
            .observe(this,
                Observer { batteryConnectEvent ->
                    if (isConnected != batteryConnectEvent.isConnected) {
                        // The charging screen opens only when the state changes from disconnected
                        // to connected. Repeated events with the same state do not open it again,
                        // and because the field starts false, a first event that reports connected
                        // does open it.
                        isConnected = batteryConnectEvent.isConnected
                        if (isConnected)
                            startActivity(Intent(requireActivity(), ChargingPowerActivityCJSD::class.java))
                    }
                    // Runs for every connect event, even without a state change, using the event's
                    // own flag together with the last stored percent.
                    refreshTime(batteryConnectEvent.isConnected)
                })


        batteryViewModel.getBatteryChangeEventMutableLiveData().observe(this, androidx.lifecycle.Observer {
            // Skips redraws when the percentage is unchanged. The field is set before refreshUI
            // because refreshUI picks the image from the field, while it takes the number text
            // from the event.
            if (percent != it.percent){
                percent = it.percent
                refreshUI(it)
            }
        })



        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.iv_home_dcyj),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            BatteryLifeWarnActivityCJSD::class.java
                        )
                    )
                }

            })

        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.iv_home_wdgj),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            PhoneCoolingActivityCJSD::class.java
                        )
                    )
                }

            })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_setting),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            MeActivityCJSD::class.java
                        )
                    )
                }

            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_recharge_record),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            ChargingHistoryActivityCJSD::class.java
                        )
                    )
                }

            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_home_mortgage),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            MortgageActivityCJSD::class.java
                        )
                    )
                }

            })
        RxUtils.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.iv_home_dcyc),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // This is the only tile that waits for the write-settings permission; the
                    // lambda becomes pendingAction in case the settings screen must be shown
                    // first.
                    checkAndRequestPermission{
                        startActivity(Intent(requireActivity(), OptimizeBatteryActivityCJSD::class.java))
                    }


                }

            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_home_tab),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            TaxFragmentCJSD::class.java
                        )
                    )
                }

            })



        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_phone_info),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            PhoneDetailActivityCJSD::class.java
                        )
                    )
                }
            }
        )

    }

    /**
     * Last seen connection state, compared with each incoming event in the connect observer.
     */
    private var isConnected = false
    private fun refreshUI(batteryChangeEvent: CJSDBatteryChangeEvent) {
        // The temperature reaches the shared config only when ObjectUtils reports it non-empty,
        // which the following non-null assertion relies on.
        if (!ObjectUtils.isEmpty(batteryChangeEvent.batteryTem)) {
            CJSDAConfig.getInstance()
                .setTem(batteryChangeEvent.batteryTem!!.toDouble())
        }
        requireView().findViewById<TextView>(R.id.tv_electricity_top).text =
            batteryChangeEvent.percent.toString()

        // Bands: 0–4, 5–20, 21–50, 51–95 and above 95 each get their own image, so 20 uses
        // progress_2 and 21 uses the plain progress image. A negative value matches no band and
        // leaves the background as it was.
        if (0 <= percent && percent < 5) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.icon_home_progress_1)
        } else if (5 <= percent && percent <= 20) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.icon_home_progress_2)
        } else if (20 < percent && percent <= 50) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.icon_home_progress)
        } else if (50 < percent && percent <= 95) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.icon_home_progress_3)
        } else if (percent > 95) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.icon_home_progress_4)
        }

    }

    /**
     * 已充满
     * 没有充满
     */
    private fun refreshTime(isConnected: Boolean) {

        if (percent == -1) return

        // The whole estimate is skipped below Lollipop, leaving the text views untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (isConnected) {
                // A full battery shows the same text whether or not the charger is connected.
                if (percent == 100){
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text = "已充满"
                }else{
                    // Charging time assumes 10 minutes per missing percent. For 70%, (100 - 70) *
                    // 10 = 300 in integer arithmetic, then 300 / 60f = 5.0 hours, shown as
                    // "5小时0分钟".
                    requireView().findViewById<TextView>(R.id.tv_time1).text =
                        getTime((100 - percent) * 10 / 60f)
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text =
                        "预计需要" + getTime((100 - percent) * 10f / 60f) + "充满"
                }

            } else {

                if (percent == 100){
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text = "已充满"
                }else{
                    // Remaining time assumes 10 minutes per percent left. For 25%, 250 / 60f ≈
                    // 4.167 hours becomes "4小时10分钟".
                    requireView().findViewById<TextView>(R.id.tv_time1).text =
                        getTime(percent * 10 / 60f)
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text =
                        "预计可用" + getTime((percent * 10f / 60f) )
                }
            }

        }
    }

    /**
     * Turns a fractional hour count into hours and minutes rounded to the nearest minute. For
     * example, 40% on battery gives 40 * 10 / 60 = 6.67 hours, shown as "6小时40分钟". abs keeps both
     * parts non-negative when the input is negative.
     */
    private fun getTime(hours: Float): String {

        // toInt truncates toward zero, so the remainder used for minutes keeps the same sign as
        // the input before abs is applied.
        var wholeHours = hours.toInt()

        return abs(wholeHours)
            .toString() + "小时" + abs(((hours - wholeHours) * 60).roundToInt()) + "分钟"
    }

    /**
     * 获取接口，在线更新数据
     */
    override fun initData() {
        // The reply does not come back here; it arrives later through mViewModel.data, which
        // startObserve watches.
        val updateRequest = CJSDUpdateRequest()
        updateRequest.setAppSource("cjdcsd")
        updateRequest.setChannelName(ChannelUtil.getChannel(requireActivity()))
        updateRequest.setConfigKey("version_message_info")
        mViewModel.getMainUpdate(updateRequest)

    }

    /**
     * 获取在线更新数据
     */
    override fun startObserve() {
        mViewModel.data.observe(this, Observer<CJSDUpdateBean> {
            // configValue holds a JSON string with the version fields; a null result from Gson is
            // handled by the check below.
            val updateInfo = Gson().fromJson(it.configValue, CJSDUpdateInfoBean::class.java)

            // A dialog needs status 1 and a versionId present; anything else is dropped silently.
            if (it.status == 1 && updateInfo != null && updateInfo.versionId != null) {
                var canUpdate =
                    AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), updateInfo.versionId!!)
                // AppSizeUtils.isUpdata compares the installed version name with the server's
                // versionId and decides whether the dialog appears.
                if (canUpdate) {
                    //更新不一样才去显示
                    versionDialog = CJSDNewVersionDialog(
                        requireActivity(),
                        updateInfo.versionId,
                        updateInfo.versionBody,
                        updateInfo.downloadUrl,
                        updateInfo.mustUpdate
                    )
                    versionDialog!!.show()

                }

            }

        })
    }

    /**
     * Holds the most recently shown version dialog; each qualifying reply builds and shows a new
     * one.
     */
    private var versionDialog: CJSDNewVersionDialog? = null

    /**
     * The deferred action runs only from onActivityResult, once the user returns from system
     * settings with the permission granted.
     */
    private var pendingAction: (() -> Unit)? = null






    internal fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        // Stored on every call, even when permission is already granted, so a later call always
        // replaces an earlier action.
        pendingAction = then
        // Settings.System.canWrite exists from API 23, so this path needs at least that level.
        if (Settings.System.canWrite(CJSDMyApplication.CONTEXT))
            then?.invoke()
        else {
            // After one refusal the flag stays set, so this dialog is never shown again; the user
            // only gets a toast pointing to the system settings.
            if (MmkvUtil.getBoolean("isRefuse")) {
                //已拒绝
                ToastUtils.showLong("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
            val permissionDialog = CJSDSettingPermissionDialog(requireActivity())
            permissionDialog.onClickListen = object : CJSDSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + requireContext().packageName)
                    )
                    // The request code 999 must match the check in onActivityResult, or the
                    // pending action never runs.
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    // Persisting the refusal is what routes later calls to the toast branch above.
                    MmkvUtil.set("isRefuse", true)
                }

            }
            permissionDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored; the permission is checked again because the settings screen
        // reports the outcome only through canWrite.
        if (requestCode == 999) {
            if (Settings.System.canWrite(CJSDMyApplication.CONTEXT)) {
                pendingAction?.invoke()
            } else {
                //拒绝修改系统设置
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        }
    }


    override fun onResume() {
        super.onResume()

    }



    override fun initVM(): KSDMainViewModel {
        // Koin supplies the main view model that initData and startObserve use.
        return getViewModel<KSDMainViewModel>()
    }


    override fun setLayoutResId(): Int {
        // The layout must contain every view ID looked up in initView, refreshUI and refreshTime,
        // since each lookup goes through requireView.
        return R.layout.sj_fragment_home_new
    }

    var builder: NotificationCompat.Builder? = null
}
