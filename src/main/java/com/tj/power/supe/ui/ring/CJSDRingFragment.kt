/*
 * A fragment for browsing and searching ringtones, previewing them through one MediaPlayer, and
 * setting one as the default ring. Column data, the item list, search results and hot words are
 * loaded by fetchColumnSub, DataListLoader, SearchListLoader and RmssListLoader. Each runs on a
 * Main-dispatcher coroutine, and its Job is cancelled in onDestroyView. Every load path first
 * checks connectivity and switches visibility among the browse area (yc1), the search areas (yc2,
 * yc3, refreshLayout2) and ll_no_network. The status field records which of these a retry should
 * reload. Playback moves from play to mPreparedListener and then to onCompletion, with pause
 * resetting a player that is still preparing; type and the two position fields pick the list item
 * whose isPlaying flag is cleared.
 */
package com.tj.power.supe.ui.ring

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tj.power.supe.R
import com.tj.power.supe.download.DownloadHelper
import com.tj.power.supe.ext.click
import com.tj.power.supe.ui.base.CJSDBaseFragment
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.ObjectUtils
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.RxUtils.OnEvent
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.isInternetAvailable
import com.tj.power.supe.util.isNetworkOrServerError
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.io.IOException


import kotlinx.android.synthetic.main.fragment_ring.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements MediaPlayer.OnCompletionListener so that play can register the fragment itself as the
 * completion callback of mMediaPlayer.
 */
class CJSDRingFragment : CJSDBaseFragment(), MediaPlayer.OnCompletionListener {

    /**
     * Created in initView and dereferenced with !! everywhere else, so no history action may run
     * before initView.
     */
    var searchHistoryUtils: CJSDSearchHiUtils? = null

    /**
     * Held for sub-column data; nothing in this class reads or writes it.
     */
    var columnSub: List<CJSDColumnSubBean.Data.Col>? = null
    var columnMPSubAdapter: CJSDColumnSubAdapter? = null
    var columnMPListAdapter: CJSDColumnListAdapter? = null
    var searchMPAdapter: CJSDSearchAdapter? = null
    var searchMPHistoryAdapter: CJSDSearchHistoryAdapter? = null
    /**
     * Page index for the column list: each refresh sets it to 0 and each load-more adds 1, so two
     * load-mores after a refresh request page 2.
     */
    var from: Int = 0
    /**
     * Page index for search results: search refresh sets it to 0, load-more adds 1, and emptying
     * the search field also resets it to 0.
     */
    var searchFrom: Int = 0
    /**
     * On refresh or load-more, an empty subId leads to toGetData, which reloads columns and hot
     * words, while a set subId leads to toRefreshGetData, which reloads only the item list.
     */
    var subId: String? = null
    /**
     * This and the next two ids are sent as the "subid" extra when tv_new_ring, tv_hot_ring or
     * tv_cool_ring is clicked, and they are null until assigned.
     */
    var subNewId: String? = null
    var subHotId: String? = null
    var subCoolId: String? = null

    /**
     * Selects the list that onCompletion and toCancelSearch update: 0 means columnList with
     * mPosition, 1 means searchList with mSearchPosition, and other values update nothing.
     */
    var type: Int = 0
    /**
     * Tells tv_try_again what to reload: "ring" calls toGetData(true), while "search", "flow",
     * "history" and "editText" call toRefreshSearchData(true); any other value makes the retry do
     * nothing.
     */
    var status: String = "ring"
    /**
     * Supplies audiourl to downloadVideo and toSetSuccessDialog, and supplies audiourl, title and
     * singer to toSetRing.
     */
    var mAudioBean: CJSDColumnListBean.Data? = null
    /**
     * Index in columnList of the item whose playing flag onCompletion clears when type is 0; it
     * starts at -1.
     */
    var mPosition = -1
    /**
     * Index in searchList used the same way when type is 1.
     */
    var mSearchPosition = -1
    var mSubPosition: Int = 0
    /**
     * Search-result items; toCancelSearch and onCompletion set their isPlaying flags to false.
     */
    var searchList: MutableList<CJSDColumnListBean.Data> = ArrayList()
    var columnList: MutableList<CJSDColumnListBean.Data> = ArrayList()

    /**
     * Made in initView and released and nulled in onDestroyView, so every player call goes through
     * ?. or a null check.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Request code for the write-settings screen, matched in onActivityResult.
     */
    private val REQUEST_CODE_GENERAL_SET_RING: Int = 105
    /**
     * True from prepareAsync in play until mPreparedListener runs or pause resets the player.
     */
    private var isPreparing = false
    /**
     * The four Jobs are only kept so that onDestroyView can cancel them; starting a new load
     * overwrites the field without cancelling the earlier Job.
     */
    private var columnJob: Job? = null
    private var listJob: Job? = null
    private var searchJob: Job? = null
    private var hotWordsJob: Job? = null
    override fun setLayoutResId(): Int {
        return R.layout.fragment_ring
    }

    override fun initView() {
        mMediaPlayer = MediaPlayer()
        // Horizontal strip for sub-columns; the column list and search results below use vertical
        // lists.
        rcv_sub_ring.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        columnMPSubAdapter = CJSDColumnSubAdapter()
        rcv_sub_ring.adapter = columnMPSubAdapter

        rcv_video_ring.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        columnMPListAdapter = CJSDColumnListAdapter()
        rcv_video_ring.adapter = columnMPListAdapter

        re_ring_sslb.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        searchMPAdapter = CJSDSearchAdapter()
        re_ring_sslb.adapter = searchMPAdapter

        // Each of the three shortcut views opens CJSDClassifyRingActivity with its own sub id and
        // a fixed title passed as the "name" extra.
        RxUtils.doubleClick(tv_new_ring, object : OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid",subNewId)
                intent.putExtra("name","每日铃声")
                startActivity(intent)
            }
        })

        RxUtils.doubleClick(tv_hot_ring, object : OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid",subHotId)
                intent.putExtra("name","铃声榜")
                startActivity(intent)
            }
        })

        RxUtils.doubleClick(tv_cool_ring, object : OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), CJSDClassifyRingActivity::class.java)
                intent.putExtra("subid",subCoolId)
                intent.putExtra("name","闹铃榜")
                startActivity(intent)
            }
        })

        // Passes isClick = true so that, if the device is still offline, the reload method shows a
        // toast in addition to the no-network view.
        RxUtils.doubleClick(tv_try_again, object : OnEvent {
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
        //刷新
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // A pull-to-refresh returns to page 0 and stops any preview before the list is
            // replaced.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                if (ObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }

            // Load-more leaves playback running, because the items already shown stay in place.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                status = "ring"
                if (ObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }
        })
        refreshLayout2?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh for search results; it reuses searchContent as the query.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom += 1
                status = "search"
                toRefreshSearchData()
            }
        })

        // Enters search mode by hiding the browse area and showing both search areas; results stay
        // hidden until a search runs.
        RxUtils.doubleClick(rr_ring, object : OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(
                        activity,
                        "ss"
                )
                yc1.visibility = View.GONE
                yc2.visibility = View.VISIBLE
                yc3.visibility = View.VISIBLE
                refreshLayout2?.visibility = View.GONE
            }
        })

        // Leaves search mode; status is set first so that a later retry reloads the browse data
        // and not the search.
        RxUtils.doubleClick(tv_cancel, object : OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(
                        activity,
                        "qx"
                )
                status = "ring"
                toCancelSearch()
            }
        })

        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring)
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring_t)

        searchHistoryUtils = CJSDSearchHiUtils()
        searchMPHistoryAdapter = CJSDSearchHistoryAdapter()
        // Deleting a history entry returns the remaining list, which is reversed before display in
        // the same way as in the initial setup.
        searchMPHistoryAdapter?.setDeleteListener(object : CJSDSearchHistoryAdapter.Listener{
            override fun onClick(name: String) {
                LogUtils.e("delete name " + name)
                val list = searchHistoryUtils!!.deleteHistoryList(name).apply { reverse() }
                if (list.size <= 0) {
                    ll_no_search_history.visibility = View.GONE
                } else {
                    ll_no_search_history.visibility = View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(list)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }

        })
        // Any exception during history setup is swallowed, and in that case the history list may
        // stay unbound.
        try {
            re_ring_ssls.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val historyList = searchHistoryUtils!!.getHistoryList().apply { reverse() }
            if (historyList.size <= 0) {
                ll_no_search_history.visibility = View.GONE
            } else {
                ll_no_search_history.visibility = View.VISIBLE
            }
            re_ring_ssls.adapter = searchMPHistoryAdapter
            searchMPHistoryAdapter?.setNewInstance(historyList)
            searchMPHistoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The stored list is read again and reversed so that the clicked position
                    // indexes the same order the adapter was given in reversed form.
                    val storedHistory = searchHistoryUtils!!.getHistoryList()
                    storedHistory.reverse()
                    searchFromHistory(storedHistory[position].toString())
                }

            })
        } catch (e: Exception) {

        }
        // Clears all stored history and then re-reads it to decide whether the history container
        // stays visible.
        ll_ring_qkls.click{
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
        // Only onTextChanged does any work; the other two callbacks are empty because TextWatcher
        // requires them.
        ring_r!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // When the field becomes empty, this includes setText("") in toCancelSearch, the next
            // search starts again from page 0 with no query.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (ring_r.text.isEmpty()) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

        })
        // Handles only the keyboard search action; returning false for any other action or for
        // empty text lets the default editor handling continue.
        ring_r.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The length is checked on the raw text, so input made only of spaces passes
                    // here but is then caught by the trimmed check below, and true is returned
                    // without a search.
                    if (ring_r.text.length > 0) {
                        toHideSoft()
                        // Trimmed before use: "  abc " becomes "abc", and that is both stored in
                        // history and used as the query.
                        searchContent = ring_r.text.toString().trim()
                        ring_r.setSelection(ring_r.text.length)
                        if (!TextUtils.isEmpty(searchContent)) {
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
                            // Set before the search so that, if the search fails, the retry button
                            // reruns it.
                            status = "editText"
                            if (isPlaying()) {
                                pause()
                            }
                            toRefreshSearchData()
                        }
                        return true
                    } else {
                        Toast.makeText(activity!!, "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                    }
                }
                return false
            }

        })
    }

    /**
     * Returns from search mode to the browse area, or to the no-network view when offline.
     */
    private fun toCancelSearch() {
        if (isInternetAvailable()) {
            yc1.visibility = View.VISIBLE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.GONE
        } else {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE

        }
        // Clearing the field also resets searchFrom and searchContent through the TextWatcher.
        ring_r.setText("")
        toHideSoft()
        // Only a preview started from search results is stopped here; a column preview keeps
        // playing.
        if (type == 1 && isPlaying()) {
            pause()
            searchList.forEach {
                it.isPlaying = false
            }
            searchMPAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Full browse reload that launches both the column request and the hot-words request; isClick
     * only controls the offline toast and must not be passed as null.
     */
    private fun toGetData(isClick: Boolean? = false) {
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
            if (isClick!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the search-results area and hides wss before launching the search, then the loader
     * fills re_ring_sslb.
     */
    fun toRefreshSearchData(isClick: Boolean? = false) {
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
            if (isClick!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    //隐藏键盘
    fun toHideSoft() {
        // The window token of the decor view is enough for the input method manager to close the
        // keyboard, whichever view has focus.
        val view: View = activity!!.window.peekDecorView()
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Lighter reload used when a sub-column is already chosen: it refetches only the item list for
     * the current page.
     */
    fun toRefreshGetData(isClick: Boolean? = false) {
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
            if (isClick!!) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The first load goes through the same connectivity check as a retry, but with no toast.
     */
    override fun initData() {
        toGetData()
    }

    private fun getData() {
        // Runs on the main dispatcher so the task can touch views; the Job is kept in columnJob.
        columnJob = CoroutineScope(Dispatchers.Main).launch {
            fetchColumnSub()
        }

    }

    /**
     * Uses the current searchContent and searchFrom when SearchListLoader runs.
     */
    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            SearchListLoader(this@CJSDRingFragment).load()
        }
    }

    /**
     * requestEachCombined emits one combined Permission, which is granted only when both storage
     * permissions are granted; otherwise the warning dialog is shown.
     */
    fun checkAndRequestPermission() {
        RxPermissions(this).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission?) {
                if (permission?.granted!!) {
                    downloadVideo()
                } else {
                    CJSDPermissionWarningDialogBL(activity!!).show()
                }
            }
        })
    }

    /**
     * Downloads the audio of mAudioBean, and completion is handled by
     * CJSDRingFragmentDownloadVideoListener.
     */
    private fun downloadVideo() {
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, CJSDRingFragmentDownloadVideoListener(this))
    }

    fun getDataList() {
        listJob = CoroutineScope(Dispatchers.Main).launch {
            DataListLoader(this@CJSDRingFragment).load()
        }
    }

    fun toRing() {
        toRequestRing()
    }

    /**
     * Setting the ringtone needs WRITE_SETTINGS on API 23 and above, so without it the user is
     * sent to the system screen for this package and the result comes back through
     * onActivityResult.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                val mRequestSettingCanWrite = Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
                mRequestSettingCanWrite.data = Uri.parse("package:" + activity!!.packageName)
                startActivityForResult(mRequestSettingCanWrite, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * resultCode is ignored and canWrite is checked again, because the user's choice is known only
     * by looking at the permission itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * On success the confirmation dialog is shown; no failure callback is given here.
     */
    private fun toSetRing() {
        CJSDRingSetUtil.setDefaultRing(activity, mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer, object : CJSDRingSetUtil.Listener {
            override fun onSuccess() {
                toSetSuccessDialog()
            }
        })
    }

    /**
     * Confirming stores the local save path of the current audio under "CallShowRing" in MMKV.
     */
    private fun toSetSuccessDialog() {
        val dialog = CJSDSetTingShowDialog(activity!!)
        dialog.setSureListener(object : CJSDSetTingShowDialog.Listener{
            override fun onClick() {
                MmkvUtil.set("CallShowRing",DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }

        })
        dialog.show()
    }

    /**
     * Shows the failure variant of the dialog, and its confirm action is
     * CJSDRingFragmentPermissionFailListener.
     */
    private fun toShowPermissionFail() {
        val dialog = CJSDSetTingShowDialog(activity!!, 1)
        dialog.setSureListener(CJSDRingFragmentPermissionFailListener())
        dialog.show()
    }

    fun toException(e: Exception) {
        // Timeouts, unknown hosts, SSL handshake failures and error answers from the server switch
        // to the no-network view; other exceptions leave the screen unchanged.
        if (isNetworkOrServerError(e)) {
            yc1.visibility = View.GONE
            yc2.visibility = View.GONE
            yc3.visibility = View.GONE
            refreshLayout2?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
    }

    private fun getRmssList() {
        hotWordsJob = CoroutineScope(Dispatchers.Main).launch {
            RmssListLoader(this@CJSDRingFragment).load()
        }
    }

    /**
     * Runs a search from a history entry: it fills the field, records the entry again, refreshes
     * the displayed history in reversed order, then searches.
     */
    private fun searchFromHistory(name: String) {
        ring_r.text = Editable.Factory.getInstance().newEditable(name)
        searchContent = name
        searchHistoryUtils!!.insertHistory(name)
        val historyList = searchHistoryUtils!!.getHistoryList()
        historyList.reverse()
        searchMPHistoryAdapter?.setNewInstance(historyList)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        // Marks the search as history-driven so that tv_try_again reruns it through
        // toRefreshSearchData.
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * isPreparing is cleared before start so that from here on pause treats the track as playing
     * and not as preparing.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener { //准备完成后  开始播放
        isPreparing = false
        mMediaPlayer?.start()
    }

    /**
     * When the fragment is hidden, the preview is stopped and the search is cancelled.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged " + hidden)
        if (hidden) {
            if (isPlaying() || isPreparing()) {
                pause()
                // Called by hand because a paused or reset player does not invoke onCompletion,
                // and the list item would otherwise still show as playing.
                onCompletion(mMediaPlayer)
            }
            toCancelSearch()
        }
    }

    //暂停音乐
    fun pause() {
        // MediaPlayer.pause is not valid while an async prepare is in progress, so a track still
        // preparing is reset instead, and onPrepared never starts it.
        if (isPreparing()) {
            mMediaPlayer?.reset()
            isPreparing = false
            return
        }
        // pause returns early when the player is idle, so callers may call it without checking
        // first.
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }

    /**
     * Same stop-and-clear sequence as onHiddenChanged, but the search state is kept.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying() || isPreparing()) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    /**
     * Stops the preview, frees the player and cancels every pending load before the views go away.
     */
    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        // After this, isPlaying is false and pause does nothing until initView makes a new player
        // for the next view.
        mMediaPlayer?.release()
        mMediaPlayer = null
        // Requests still running would answer into the destroyed view.
        columnJob?.cancel()
        listJob?.cancel()
        searchJob?.cancel()
        hotWordsJob?.cancel()
        super.onDestroyView()
    }

    /**
     * reset lets the one player switch to a new track from any state. If setDataSource throws
     * IOException, the error is only printed, and isPreparing stays false because that line is
     * never reached.
     */
    fun play(audioUrl: String) {
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(audioUrl) //设置数据源 也可以说是音频文件的路径
            mMediaPlayer?.prepareAsync()
            // Stays true until mPreparedListener runs or pause resets the player.
            isPreparing = true
            // Both listeners are attached again on every call to play.
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false while mMediaPlayer is null, for example after onDestroyView.
     */
    fun isPlaying(): Boolean {
        mMediaPlayer?.let {
            return it.isPlaying
        }
        return false
    }

    /**
     * The null check means that, after release, a stale isPreparing flag can no longer make pause
     * call into a missing player.
     */
    internal fun isPreparing(): Boolean {
        return mMediaPlayer != null && isPreparing
    }

    /**
     * Fires on natural end of a track and is also called by onHiddenChanged and onPause; it clears
     * the flag on the item chosen by type and the matching position field.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        when (type) {
            0 -> {
                columnList[mPosition].isPlaying = false
                columnMPListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].isPlaying = false
                searchMPAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The trimmed query used by search loads; it is null until the first search and is set to ""
     * when the field is emptied.
     */
    var searchContent: String? = null
}
