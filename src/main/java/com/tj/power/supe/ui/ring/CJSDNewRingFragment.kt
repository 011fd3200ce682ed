/*
 * Runs the ringtone screen: a home view with an auto-scrolling banner, a hot grid and a new-ring
 * list, a search view with saved history, and one MediaPlayer that previews clips from whichever
 * list the field type names. Loading starts in initData through toGetData, which checks
 * connectivity and switches the yc1/yc2/yc3/refreshLayout2/ll_no_network views. getData then
 * fetches the columns, fills the banner and the category ids, and only then starts the list loads.
 * The status string records which kind of load ran last so the retry button repeats it, and every
 * request Job is kept so onDestroyView can cancel it. Setting a ring chains a choice dialog, the
 * storage permission, a download, the write-settings permission and CJSDRingSetUtil.
 */
package com.tj.power.supe.ui.ring

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.download.DownloadHelper
import com.tj.power.supe.ext.click
import com.tj.power.supe.ui.base.CJSDBaseFragment
import com.tj.power.supe.ui.web.WebHelper
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.isInternetAvailable
import com.tj.power.supe.util.isNetworkOrServerError
import com.umeng.analytics.MobclickAgent

import java.io.IOException
import java.util.Collections
import java.util.UUID


import kotlinx.android.synthetic.main.fragment_new_ring.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The fragment is itself the player's completion listener, registered in play. onHiddenChanged and
 * onPause also call onCompletion directly, so the row that was previewing loses its playing state
 * even when the clip did not end on its own.
 */
class CJSDNewRingFragment : CJSDBaseFragment(), MediaPlayer.OnCompletionListener {

    override fun setLayoutResId(): Int = R.layout.fragment_new_ring
    /**
     * A new MediaPlayer is created on every view creation because onDestroyView releases and nulls
     * the previous one. Every view reference below needs the inflated layout, so none of this may
     * move before the view exists.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_new_ring_top)
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring)
        mMediaPlayer = MediaPlayer()

        // The hot rings are shown three per row in a vertical grid, while the new list and the
        // search results use single-column lists.
        rcv_hot_ring.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        hotRingAdapter = CJSDHotRingAdapter()
        rcv_hot_ring.adapter = hotRingAdapter

        rcv_new_ring.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        ringListAdapter = CJSDRingListAdapter()
        rcv_new_ring.adapter = ringListAdapter

        re_ring_sslb.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        newSearchAdapter = CJSDNewSearchAdapter()
        re_ring_sslb.adapter = newSearchAdapter

        // Each category entry opens CJSDClassifyRingActivity with a category id under "subid" and
        // a title under "name". The ids come from getData, so a tap before the columns have loaded
        // passes a null id.
        RxUtils.doubleClick(ll_ring_new, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "最新")
                startActivity(intent)
            }
        })

        // Uses the same subNewId as ll_ring_new and differs only in the title it sends.
        RxUtils.doubleClick(tv_new_song, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "最新铃声")
                startActivity(intent)
            }
        })

        // Uses subHotId, which getData sets from column "315497". tv_recommend_song below opens
        // the same category under another title.
        RxUtils.doubleClick(ll_ring_hot, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "最热")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(tv_recommend_song, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "推荐歌曲")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(ll_ring_dy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subDYId)
                intent.putExtra("name", "抖音热歌")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(ll_ring_lx, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid", subLXId)
                intent.putExtra("name", "网络流行")
                startActivity(intent)
            }
        })
        // Sends no "subid" extra at all, only the title.
        RxUtils.doubleClick(ll_ring_more, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("name", "分类")
                startActivity(intent)
            }
        })
        // Retries whatever failed last. For "ring" it does a full reload of the columns, lists and
        // hot words. The four search states rerun the search with the current searchContent.
        // isClick is true, so a toast appears if the device is still offline.
        RxUtils.doubleClick(tv_try_again, object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> {
                        toGetData(true)
                    }
                    "search", "flow", "history", "editText" -> {
                        toRefreshSearchData(true)
                    }
                }
            }
        })
        // from counts home-list pages. Load more adds one to it, and refresh resets it to 0 and
        // stops any preview first. Both go through toRefreshGetData, which reloads only the lists,
        // so the banner and the category ids are kept.
        yc1?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                status = "ring"
                toRefreshGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                toRefreshGetData()
            }

        })

        // Same paging for search results, counted in searchFrom and independent of from.
        refreshLayout2?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom += 1
                status = "search"
                toRefreshSearchData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        })
        // Tapping the search bar swaps the home content for the search panel. The result area
        // stays hidden until a search actually runs.
        RxUtils.doubleClick(rr_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                yc1.visibility = View.GONE
                yc2.visibility = View.VISIBLE
                yc3.visibility = View.VISIBLE
                refreshLayout2?.visibility = View.GONE
            }
        })
        // The cancel button returns to the home view through toCancelSearch, and status goes back
        // to "ring" so a retry reloads the home data.
        RxUtils.doubleClick(tv_cancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "qx")
                status = "ring"
                toCancelSearch()
            }
        })
        searchHistoryUtils = CJSDSearchHiUtils()

        searchMPHistoryAdapter = CJSDSearchHistoryAdapter()
        // deleteHistoryList returns the remaining entries, which are reversed like every history
        // list shown here. When nothing remains, only the section is hidden and the adapter keeps
        // its old rows.
        searchMPHistoryAdapter?.setDeleteListener(object : CJSDSearchHistoryAdapter.Listener {
            override fun onClick(name: String) {
                LogUtils.e("delete name $name")
                val queryHistoryList = searchHistoryUtils!!.deleteHistoryList(name).apply { reverse() }
                if (queryHistoryList.size <= 0) {
                    ll_no_search_history.visibility = View.GONE
                } else {
                    ll_no_search_history.visibility = View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(queryHistoryList)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }

        })
        // Any exception during the history setup is swallowed, and the history section is then
        // left without items.
        try {
            re_ring_ssls.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val historyList = searchHistoryUtils!!.getHistoryList().apply { reverse() }
            if (historyList.size <= 0) {
                ll_no_search_history.visibility = View.GONE
            } else {
                ll_no_search_history.visibility = View.VISIBLE
            }
            re_ring_ssls.adapter = searchMPHistoryAdapter
            searchMPHistoryAdapter?.setNewInstance(historyList)
            // The stored history is read again and reversed the same way as the displayed list, so
            // the clicked position picks the same entry the user sees.
            searchMPHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                val storedHistory = searchHistoryUtils!!.getHistoryList()
                Collections.reverse(storedHistory)
                val entry = storedHistory[position]
                searchFromHistory(entry.toString())
            }
        } catch (e: Exception) {
        }
        // Clearing normally leaves an empty list, so the section is hidden. The else branch runs
        // only if the storage still returns entries.
        ll_ring_qkls.click {

            searchHistoryUtils!!.clearHistory()

            val historyList = searchHistoryUtils!!.getHistoryList()
            if (historyList.size <= 0) {
                ll_no_search_history.visibility = View.GONE
            } else {
                ll_no_search_history.visibility = View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(historyList)
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }

        // Emptying the field resets the search term and the page counter, so the next search
        // starts from its first page. toCancelSearch relies on this when it clears the text.
        ring_r.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ring_r.text.length == 0) {
                    searchFrom = 0
                    searchContent = ""
                }
            }
        })
        // Handles only the keyboard's search action. Any non-empty text consumes the action and
        // returns true. Text made only of spaces, such as "  ", passes the length check, but after
        // trimming it is empty, so no search runs. Empty text shows a toast and returns false.
        ring_r.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (ring_r.text.length > 0) {
                    toHideSoft()
                    searchContent = ring_r.text.toString().trim()
                    ring_r.setSelection(ring_r.text.length)

                    if (!TextUtils.isEmpty(searchContent)) {

                        // The term is stored before the history is read back, so it shows up in
                        // the list right away.
                        searchHistoryUtils!!.insertHistory(searchContent!!)
                        val historyList = searchHistoryUtils!!.getHistoryList()
                        if (historyList.size <= 0) {
                            ll_no_search_history.visibility = View.GONE
                        } else {
                            ll_no_search_history.visibility = View.VISIBLE
                            historyList.reverse()
                            searchMPHistoryAdapter?.setNewInstance(historyList)
                            searchMPHistoryAdapter?.notifyDataSetChanged()
                            re_ring_ssls.adapter = searchMPHistoryAdapter
                        }

                        // Status "editText" makes the retry button rerun this search. Any preview
                        // is stopped before the results are replaced.
                        status = "editText"
                        if (isPlaying()) {
                            pause()
                        }
                        toRefreshSearchData()

                    }
                    return@setOnEditorActionListener true
                } else {
                    Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Restores the home view and hides the keyboard. Only when the preview came from the search
     * list (type 1) and is still playing does it pause and clear every search row's playing flag.
     */
    private fun toCancelSearch() {
        yc1.visibility = View.VISIBLE
        yc2.visibility = View.GONE
        yc3.visibility = View.GONE
        refreshLayout2?.visibility = View.GONE
        // Clearing the text fires the TextWatcher, which resets searchFrom and searchContent.
        ring_r.setText("")
        toHideSoft()
        if (type == 1) {
            if (isPlaying()) {
                pause()
                for (data in searchList) {
                    data.isPlaying = false
                }
                newSearchAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * First load; isClick stays false, so an offline start shows the no-network view without a
     * toast.
     */
    override fun initData() {
        toGetData()
    }

    /**
     * Filled by getData from the banner column and read by BannerAdapter for every page.
     */
    private var bannerList: List<CJSDColumnSubBean.Data.Col>? = null

    /**
     * Each Job is overwritten on every new request. onDestroyView cancels whatever Job each field
     * holds at that moment.
     */
    private var columnJob: Job? = null
    private var newListJob: Job? = null
    private var searchJob: Job? = null
    private var hotWordsJob: Job? = null
    private var hotListJob: Job? = null
    /**
     * Builds the column request from the app key read through MmkvUtil, a fixed column id, two
     * numeric fields, and a fresh random UUID with its dashes removed (32 hex characters) on each
     * call. The whole coroutine runs on the main dispatcher, so the views can be updated directly
     * from it.
     */
    private fun getData() {
        columnJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val request = HashMap<String, Any>()
                request["a"] = MmkvUtil.getString("callshow_appkey")
                request["id"] = "324821"
                request["px"] = 0
                request["ps"] = 20
                request["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response = CJSDRetrofitClient(VIDEO_URL)
                        .service
                        .getColumnSub(request)
                // If data or cols is null, nothing further happens: the lists are not loaded and
                // no error view is shown.
                response?.data?.let {
                    if (it.cols != null) {

                        // The banner column is shown in the pager, the others provide the category ids
                        val filter = it.cols.filter {
                            it.name == "轮播图"
                        }
                        // If no column has the banner name, filter[0] throws. The catch below
                        // passes the exception to toException, which only reacts to network and
                        // server errors.
                        bannerList = filter[0].cols as List<CJSDColumnSubBean.Data.Col>
                        initBanner()


                        // The remaining columns are matched against four fixed ids. Ids that do
                        // not match are ignored, and a missing id leaves its field null, so the
                        // matching entry opens its category without an id.
                        val lists = it.cols.filter {
                            it.name != "轮播图"
                        }

                        for (data in lists) {
                            when (data.id) {
                                "310301" -> {
                                    subNewId = data.id
                                }
                                "315497" -> {
                                    subHotId = data.id
                                }
                                "317133" -> {
                                    subDYId = data.id
                                }
                                "317137" -> {
                                    subLXId = data.id
                                }
                            }
                        }
                        // The lists load only after the category ids are known.
                        getDataList()
                    }
                }
            } catch (e: Exception) {
                toException(e)
            }
        }
    }
    /**
     * Created with the fragment on the main thread, so the banner runnable changes the pager on
     * the main thread.
     */
    private var handler = Handler()
    private var bannerTick: Runnable? = null
    /**
     * Advances the pager one page every 3000 ms without end, because each run posts itself again.
     * The pager count is Int.MAX_VALUE, so the index never runs out of pages.
     */
    private fun initBanner() {
        // A retry loads the columns again; the loop from the earlier load is stopped first.
        handler.removeCallbacks(bannerTick)
        vpager.adapter = BannerAdapter()
        vpager.currentItem = 0
        bannerTick = object : Runnable {
            override fun run() {
                vpager.currentItem = vpager.currentItem + 1
                handler.postDelayed(bannerTick, 3000)
            }
        }
        handler.postDelayed(bannerTick, 3000)
    }

    /**
     * Builds a new ImageView for every page instead of reusing views. Pages are matched to their
     * views by identity.
     */
    inner class BannerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(requireActivity())
            if (bannerList != null) {
                // The page index wraps around the banners: with 5 banners, page 7 shows index 7 %
                // 5 = 2.
                val simg = bannerList!![position % (bannerList!!.size)].simg
                // When simg is empty, the ImageView is returned without being added to the
                // container, so that page stays blank.
                if (!TextUtils.isEmpty(simg)) {
                    Picasso.get().load(simg).transform(CJSDCircleCornerForm(12)).into(imageView)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY

                    container.addView(imageView)
                }
            }
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

        // Effectively endless so the banner can keep scrolling forward
        override fun getCount(): Int {
            return Int.MAX_VALUE
        }
    }

    /**
     * The new list and the hot rings load in separate scopes, so a failure in one does not cancel
     * the other.
     */
    private fun getDataList() {
        newListJob = CoroutineScope(Dispatchers.Main).launch {
            loadDataList()
        }
        hotListJob = CoroutineScope(Dispatchers.Main).launch {
            fetchHotRings()
        }
    }

    /**
     * The chosen ring is kept in mAudioBean because the download, the ring setting and the success
     * dialog all read it from there instead of taking it as an argument. onSetCl opens a web page
     * with the ring's id. onSetRing starts the permission and download chain.
     */
    internal fun toSettingCLorRing(bean: CJSDColumnListBean.Data) {
        mAudioBean = bean
        val dialog = CJSDRingSettingDialogBL(requireActivity(), bean)
        dialog.setButtonListener(object : CJSDRingSettingDialogBL.Listener {
            override fun onSetCl() {
                WebHelper.showWeb2(requireContext(), "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${bean.id}", "设置彩铃")
            }

            override fun onSetRing() {
                checkAndRequestPermission()
            }

        })
        dialog.show()
    }

    /**
     * requestEachCombined gives one combined result, which is granted only when both storage
     * permissions are granted. Otherwise a warning dialog is shown and nothing is downloaded.
     */
    private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    if (permission.granted) {
                        downloadVideo()
                    } else {
                        CJSDPermissionWarningDialogBL(requireActivity()).show()
                    }
                }
    }

    /**
     * Downloads the audio of mAudioBean. The listener receives this fragment.
     */
    private fun downloadVideo() {
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, DownloadVideoListener(this))
    }

    /**
     * Internal entry point into the write-settings step, which calls it after the download.
     */
    internal fun toRing() {
        toRequestRing()
    }

    //设置为铃声
    private val REQUEST_CODE_GENERAL_SET_RING = 10000
    /**
     * From API 23 on, writing the system ringtone needs the write-settings permission. If it is
     * missing, the system settings screen for this package opens, and onActivityResult continues.
     * Below API 23 this method does nothing.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.setData(Uri.parse("package:" + requireActivity().packageName))
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * The result code is ignored and canWrite is checked again, because the permission state alone
     * decides whether the ring can be set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * The success dialog appears only when CJSDRingSetUtil reports success. No failure callback is
     * set here.
     */
    private fun toSetRing() {
        CJSDRingSetUtil.setDefaultRing(requireActivity(), mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer, object : CJSDRingSetUtil.Listener {
            override fun onSuccess() {
                toSetSuccessDialog()
            }
        })

    }

    private fun toSetSuccessDialog() {
        val dialog = CJSDSetTingShowDialog(requireActivity())
        dialog.setSureListener(object : CJSDSetTingShowDialog.Listener {
            override fun onClick() {
                // The saved ring path is written under "CallShowRing" only when the user confirms
                // the success dialog.
                MmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        val dialog = CJSDSetTingShowDialog(requireActivity(), 1)
        dialog.setSureListener(CJSDNewRingFragmentPermissionFailListener())
        dialog.show()
    }

    /**
     * Called from getData's catch block and is internal, so other request code can report failures
     * here as well.
     */
    internal fun toException(e: Exception) {
        // Timeouts, unknown hosts, SSL handshake failures and error answers from the server switch
        // to the no-network view. Any other exception leaves the views as they are.
        if (isNetworkOrServerError(e)) {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
    }

    /**
     * Runs loadRmssList in its own coroutine, kept in hotWordsJob for cancellation.
     */
    private fun getRmssList() {
        hotWordsJob = CoroutineScope(Dispatchers.Main).launch {
            loadRmssList()
        }

    }

    /**
     * Full reload of the columns, which chains into the lists, plus the hot words. Offline, only
     * the no-network view shows, and a toast is added just for a retry tap.
     */
    private fun toGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE
            getData()
            getRmssList()
        } else {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the result list and hides wss before getSearchList runs. It reads searchContent and
     * searchFrom as the caller left them.
     */
    internal fun toRefreshSearchData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.GONE
            yc2.visibility = View.VISIBLE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.VISIBLE
            re_ring_sslb.visibility = View.VISIBLE
            wss.visibility = View.GONE
            ll_no_network.visibility = View.GONE
            getSearchList()
        } else {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes no matter which view has focus.
     */
    internal fun toHideSoft() {
        val localView: View = requireActivity().window.peekDecorView()
        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(localView.windowToken, 0)
    }

    /**
     * Reloads only the new and hot lists and leaves the banner and the category ids in place,
     * unlike toGetData.
     */
    private fun toRefreshGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE

            getDataList()
        } else {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            loadSearchList()
        }
    }


    /**
     * Puts the chosen term in the field and inserts it into the history again before reloading the
     * history list, then runs the search with status "history" so a retry repeats it.
     */
    private fun searchFromHistory(name: String) {
        ring_r.text = Editable.Factory.getInstance().newEditable(name)

        searchContent = name

        searchHistoryUtils!!.insertHistory(name)
        val list = searchHistoryUtils!!.getHistoryList()
        Collections.reverse(list)
        searchMPHistoryAdapter?.setNewInstance(list)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    var ringListAdapter: CJSDRingListAdapter? = null
    var hotRingAdapter: CJSDHotRingAdapter? = null
    var newSearchAdapter: CJSDNewSearchAdapter? = null
    /**
     * Category ids set in getData from the column list. They stay null until that load succeeds
     * and are passed as "subid" to the category screen.
     */
    var subNewId: String? = null
    var subHotId: String? = null
    private var subDYId: String? = null
    private var subLXId: String? = null

    var searchMPHistoryAdapter: CJSDSearchHistoryAdapter? = null

    /**
     * Results of the current search. toCancelSearch and onCompletion clear the isPlaying flags of
     * these rows.
     */
    var searchList: MutableList<CJSDColumnListBean.Data> = arrayListOf()

    var searchHistoryUtils: CJSDSearchHiUtils? = null
    /**
     * Page counters for the home list and the search. Refresh sets them to 0, load more adds one,
     * and emptying the search field resets searchFrom.
     */
    var from = 0
    var searchFrom = 0
    var searchContent: String? = null
    /**
     * Records the last kind of load: "ring" makes the retry call toGetData, while "search",
     * "flow", "history" and "editText" make it rerun the search.
     */
    var status = "ring"

    /**
     * Names the list the current preview came from: 0 is the new list, 1 the search results and 2
     * the hot grid, as onCompletion shows.
     */
    var type = 0
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * True from prepareAsync until the prepared listener runs, and cleared when pause resets a
     * player that is still preparing.
     */
    private var isPreparing = false

    /**
     * When the fragment is hidden, a running or loading preview is stopped, its row is cleared,
     * and the search view is closed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged $hidden")
        if (hidden) {
            if (isPlaying() || isPreparing()) {
                pause()
                onCompletion(mMediaPlayer)
            }
            toCancelSearch()
        }
    }

    /**
     * Same stop as when hiding, but the search view stays open.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying() || isPreparing()) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        // initView makes a new player for the next view.
        mMediaPlayer?.release()
        mMediaPlayer = null
        // Requests still running would answer into the destroyed view.
        columnJob?.cancel()
        newListJob?.cancel()
        searchJob?.cancel()
        hotWordsJob?.cancel()
        hotListJob?.cancel()
        handler.removeCallbacks(bannerTick)
        // A null token removes every callback and message on this handler, not only the banner
        // tick.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


    /**
     * Index of the row whose isPlaying flag onCompletion clears in each list. -1 until a row is
     * set.
     */
    var mSearchPosition = -1
    var ringHotList = mutableListOf<CJSDColumnListBean.Data>()

    var ringNewList = mutableListOf<CJSDColumnListBean.Data>()

    var mHotPosition = -1
    var mNewPosition = -1

    /**
     * Handles three states. A preparing player is reset, one that is not playing is left as it is,
     * and a playing one is paused so it keeps its position.
     */
    internal fun pause() {
        // MediaPlayer does not allow pause while it is still preparing, so a clip still preparing
        // is reset instead, and the prepared listener never starts it.
        if (isPreparing()) {
            mMediaPlayer?.reset()
            isPreparing = false
            return
        }
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }

    /**
     * reset returns the player to its idle state, which it must be in to accept a new data source,
     * so one player can switch between clips. Only IOException is caught; other exceptions go to
     * the caller.
     */
    internal fun play(audioUrl: String?) {
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(audioUrl)
            mMediaPlayer?.prepareAsync()
            // Marks the player as preparing until mPreparedListener runs. isPreparing() reads this
            // flag, and pause() checks it to reset a player that is not prepared yet.
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts playback once the asynchronous prepare finishes, and clears the flag before starting.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mMediaPlayer?.start()
    }

    /**
     * Ignores mp and clears the flag on the row at the stored index of the list chosen by type,
     * then redraws that adapter. Any other type value changes nothing.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        when (type) {
            0 -> {
                ringNewList.get(mNewPosition).isPlaying = false
                ringListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList.get(mSearchPosition).isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()
            }
            2 -> {
                ringHotList.get(mHotPosition).isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * False when the player is null, as it is after onDestroyView, so callers need no null check.
     */
    internal fun isPlaying(): Boolean {
        return mMediaPlayer != null && mMediaPlayer!!.isPlaying()
    }

    private fun isPreparing(): Boolean {
        return mMediaPlayer != null && isPreparing
    }

    /**
     * The ring being set, stored by toSettingCLorRing. It stays null until that is called, and
     * every step then reads its fields null-safely.
     */
    private var mAudioBean: CJSDColumnListBean.Data? = null
}
