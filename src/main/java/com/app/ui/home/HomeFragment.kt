/*
 * Builds the home screen: initView looks up the banner, registers with EventBus and sets the
 * network tile's icon and labels by device brand. initData then fills the banner items, maps
 * banner taps to screens by item number, configures the banner and calls initClick to bind each
 * feature tile. initData needs initView to have run first, because homeBanner is only set there. A
 * MessageEvent only refreshes the banner adapter, and onDestroy undoes the registration. One tile
 * asks for a permission before opening the result screen, and two tiles start the scan engine
 * once, guarded by a stored flag.
 */
package com.app.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.app.ui.base.BaseFragment
import com.data.bean.HomeBannerItem
import com.data.bean.MessageEvent
import com.sdk.manager.SdkManager
import com.tj.power.superty.R
import com.widget.adapter.BannerImageAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import common.permission.helper.AppInitHelper
import common.security.scan.engine.ScanEngine
import common.tools.utils.DeviceInfo
import common.tools.utils.KeyValueStore
import common.tools.utils.NativeSwitch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {

    /**
     * This is null until initView sets it, so the null-safe apply in initData skips banner setup
     * if initView has not run.
     */
    private var homeBanner: Banner<HomeBannerItem, BannerImageAdapter>? = null
    private var bannerImageAdapter: BannerImageAdapter? = null
    /**
     * Banner items in display order. Each HomeBannerItem carries a number that the click handler
     * in initData maps to a screen.
     */
    private var imageUrls: MutableList<HomeBannerItem> = mutableListOf()

    override fun setLayoutResId(): Int = R.layout.yh_fragment_home

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results with the helper's request code are handled. runAfterGrant receives the
        // block that opens ResultActivity, the same screen the ll_dwjql tile targets.
        if (requestCode == AppInitHelper.getRequestCode()) {
            AppInitHelper.runAfterGrant {
               startActivity<ResultActivity>()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView. Without it, EventBus keeps a reference to
        // the destroyed fragment and keeps delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events arrive on the main thread, so the adapter can be refreshed directly. The event's
     * contents are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        bannerImageAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        // The unchecked cast fixes the banner's item and adapter types. A view of a different
        // class under this id would throw ClassCastException here.
        homeBanner = requireView().findViewById<View>(R.id.banner_new_home_top) as Banner<HomeBannerItem, BannerImageAdapter>
        // EventBus throws if the same subscriber registers twice, so this must run once per
        // fragment instance before onDestroy.
        EventBus.getDefault().register(this)
        // Variant-specific icon and labels for the network entry
        if (DeviceInfo.getBrand(requireActivity()).equals("xiaomisde")) {
            requireView().findViewById<ImageView>(R.id.im_net_type)
                .setImageResource(R.mipmap.im_fun_wlzd)
            requireView().findViewById<AppCompatTextView>(R.id.tv_net_type).text = "网络诊断"
            requireView().findViewById<AppCompatTextView>(R.id.tv_net_tip).text = "评估当前网速"

        } else {
            requireView().findViewById<ImageView>(R.id.im_net_type)
                .setImageResource(R.mipmap.im_fun_wljs)
            requireView().findViewById<AppCompatTextView>(R.id.tv_net_type).text = "网络加速"
            requireView().findViewById<AppCompatTextView>(R.id.tv_net_tip).text = "忘录实时监测"

        }
    }

    fun initClick() {
      // Each tile view gets a listener through NativeSwitch.setOnClick. Anko's startActivity
      // builds the intent from the fragment's context.
      NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_sjjs), object : NativeSwitch.OnEventClickListener {
          override fun onEventClick() {
              startActivity<PhoneSpeedActivity>()
          }
      })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_hdyh), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<TrafficActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_bdcs), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                // Start the antivirus engine once, on first use
                if(!KeyValueStore.getBoolean("isStartObrovan")){
                    ScanEngine.init(SdkManager.getInstance())
                    KeyValueStore.put("isStartObrovan", true)
                }
                startActivity<VirusScanActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_wljs), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<NetSpeedActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_sjjw), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<PhoneCoolActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_wxzq), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<SafetyActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_ggql), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<GarbageActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_fzpjc), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<BatteryActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_eyrjjc), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<EyeProtectActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_wifiaq), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<WifiSecurityActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_dwjql), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                // The permission is requested with request code 2. The block opens ResultActivity,
                // and onActivityResult has a matching path for results that come back with the
                // helper's request code.
                AppInitHelper.requestPermission(requireActivity(), AppInitHelper.getPermissionName(), 2) {
                   startActivity<ResultActivity>()
                }
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_spzq), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<VideoSpeedActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_gxbdk), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                // Start the antivirus engine once, on first use
                if(!KeyValueStore.getBoolean("isStartObrovan")){
                    ScanEngine.init(SdkManager.getInstance())
                    KeyValueStore.put("isStartObrovan", true)
                }
                startActivity<FileCleanActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_wxjc), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<WechatCleanActivity>()
            }
        })
        NativeSwitch.setOnClick(requireView().findViewById(R.id.ll_dcjkbh), object : NativeSwitch.OnEventClickListener {
            override fun onEventClick() {
                startActivity<HealthActivity>()
            }
        })
    }

    override fun initData() {
        // Items are added as 1, 2, 3, optionally 4, then 5. If needsGuide returns false, the
        // banner has four pages (1, 2, 3, 5) and branch 4 below is never reached.
        imageUrls.add(HomeBannerItem(1))
        imageUrls.add(HomeBannerItem(2))
        imageUrls.add(HomeBannerItem(3))
        if (AppInitHelper.needsGuide(requireActivity())) imageUrls.add(HomeBannerItem(4))
        imageUrls.add(HomeBannerItem(5))
        bannerImageAdapter = BannerImageAdapter(requireActivity(), imageUrls)
        // The callback gets the item's number, not its page position. With item 4 left out, the
        // fourth page reports 5 and opens PhoneCoolActivity. A number outside 1 to 5 does nothing,
        // since the when has no else.
        bannerImageAdapter?.setOnViewTypeClick { viewType ->
            when (viewType) {
                1 -> {
                    startActivity<MainEntryActivity>()
                }

                2 -> {
                   startActivity<PhoneSpeedActivity>()
                }

                3 -> {
                    startActivity<VirusScanActivity>()
                }

                4 -> {
                    startActivity<SafetyActivity>()
                }

                5 -> {
                    startActivity<PhoneCoolActivity>()
                }

            }
        }

        homeBanner?.apply {
            // The corner radius is 5f. The circle indicator draws one dot per page, so it shows
            // four or five dots.
            this.setBannerRound(5f)
            this.setIndicator(CircleIndicator(requireActivity()))
            this.setAdapter(bannerImageAdapter)
        }
        // Tiles are bound only from here, after the banner setup. Each initData call binds them
        // again.
        initClick()
    }


}
