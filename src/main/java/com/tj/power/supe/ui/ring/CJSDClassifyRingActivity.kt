/*
 * Shows a paged list of audio clips from a remote service, plays a preview when a row is tapped,
 * and downloads a clip to set it as the default ringtone. initView builds the lists and the
 * refresh listener; initData then either loads the sub-column tabs first (when name equals a fixed
 * literal) or goes straight to the clip list for the subId taken from the intent. getDataList uses
 * the shared fields from and subId as page index and column id, and it either replaces or appends
 * to columnList. One MediaPlayer, together with the isPreparing flag and mPosition, drives the
 * previews, and pause, onPause and onDestroy stop it. Setting a ring runs these steps in order:
 * storage permission, download, write-settings access, then CJSDRingSetUtil.
 */
package com.tj.power.supe.ui.ring

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.download.DownloadHelper
import com.tj.power.supe.download.DownloadTask
import com.tj.power.supe.download.IDownloadTaskListener
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.ui.web.WebHelper
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ThreadUtils
import com.tj.power.supe.util.isInternetAvailable
import com.tj.power.supe.util.isNetworkOrServerError
import io.reactivex.functions.Consumer
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as its own OnCompletionListener, so play can register this activity and onCompletion
 * clears the playing flag of the row.
 */
class CJSDClassifyRingActivity :CJSDBaseActivity(),MediaPlayer.OnCompletionListener {
override fun setLayoutId(): Int {
    return R.layout.activity_classify_video
}

/**
 * The tab strip is shown and given an adapter only when name equals the fixed literal. Otherwise
 * columnMPSubAdapter stays null, and the later ?. calls on it do nothing. The player is created
 * here, before any row can be tapped.
 */
override fun initView(savedInstanceState: Bundle?) {
    StatusBarUtil.setPaddingSmart(this,findViewById(R.id.rl_classify_top))
    StatusBarUtil.darkMode(this,true)
    subId=intent.getStringExtra("subid")
    name=intent.getStringExtra("name")
    findViewById<TextView>(R.id.tv_title).setText(name)
    if(name=="分类")
    {
        findViewById<RecyclerView>(R.id.rcv_sub).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rcv_sub).layoutManager= LinearLayoutManager(this@CJSDClassifyRingActivity,LinearLayoutManager.HORIZONTAL,false)
        columnMPSubAdapter=CJSDColumnSubAdapter()
        findViewById<RecyclerView>(R.id.rcv_sub).setAdapter(columnMPSubAdapter)
    }else{
        findViewById<RecyclerView>(R.id.rcv_sub).setVisibility(View.GONE)
    }

    mMediaPlayer= MediaPlayer()
    findViewById<RecyclerView>(R.id.rcv_video).layoutManager= LinearLayoutManager(this@CJSDClassifyRingActivity,LinearLayoutManager.VERTICAL,false)
    ringListAdapter= CJSDColumnListAdapter()
    findViewById<RecyclerView>(R.id.rcv_video).setAdapter(ringListAdapter)
    findViewById<ImageView>(R.id.iv_back).setOnClickListener(object:View.OnClickListener{
        override fun onClick(v: View?) {
            finish()
        }
    })
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_try_again),object:RxUtils.OnEvent{
        override fun onEventClick() {
            // Passes true, so a retry while offline also shows a toast.
            toGetData(true)
        }
    })
    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object:
        OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // A pull-to-refresh resets from to 0 so that getDataList replaces the list. Load more
            // adds 1, and from is sent as px, so it counts pages, not items: the third load sends
            // px=2 with ps=20.
            from = 0
            toRefreshGetData()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            from++
            toRefreshGetData()
        }
    })
}

/**
 * Checks connectivity on each call. When online, it hides the error and download views and fetches
 * with the current subId and from. When offline, it only swaps the views.
 */
fun toRefreshGetData() {
    if (isInternetAvailable()) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.VISIBLE)

        findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
        getDataList()
    } else {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
    }
}
/**
 * First load. No click flag is passed, so an offline start shows the no-network view without a
 * toast.
 */
override fun initData() {
  toGetData()
}
/**
 * isClick is true only from the retry button. In tab mode getData loads the tabs and then calls
 * getDataList itself. In the other mode the subId from the intent is used directly.
 */
private fun toGetData(isClick: Boolean? = false) {
    if (isInternetAvailable()) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
        if(name=="分类")
        {
            getData()
        }else{
            toRefreshGetData()
        }
    } else {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
        if (isClick!!) {
            Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
    /**
     * Page index sent as px. getDataList tests from == 0 to choose between finishing a refresh or
     * a load more, and between replacing or appending the list.
     */
    var from: Int = 0
    var ringListAdapter: CJSDColumnListAdapter? = null
    /**
     * Index of the selected tab. It starts at 0, which matches the first tab that getData selects.
     */
    var mSubPosition: Int = 0
    var columnMPSubAdapter: CJSDColumnSubAdapter? = null

    /**
     * Column whose clips are listed. It comes from the intent and is then overwritten by the first
     * tab and by each tab click. getDataList needs it to be non-null.
     */
    var subId: String? = null
    var columnSub: List< CJSDColumnSubBean.Data.Col>? = null
    private var name:String?=""

    /**
     * Runs inside a coroutine on the main dispatcher. The job is kept in columnJob so that
     * onDestroy can cancel it.
     */
    private fun getData() {
        columnJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                // Query: a is the app key stored in MMKV, id is a fixed parent column, px=0 and
                // ps=20, and tc is a fresh random UUID with its four dashes removed, which gives
                // 32 hex characters per request.
                map["a"] = MmkvUtil.getString("callshow_appkey")
                map["id"] ="324821"
                map["px"] =0
                map["ps"] = 20//请求数量
                map["tc"] = UUID.randomUUID().toString().replace("-", "")

                val bean = CJSDRetrofitClient(VIDEO_URL).service.getColumnSub(map)

                if(bean?.data?.cols!=null){
                    // Drops the col whose name equals the fixed literal. The first remaining col
                    // is then marked selected, its id becomes subId, and its clips load.
                    columnSub=bean?.data?.cols?.filter { it.name!="轮播图" }

                    columnSub?.get(0)!!.isSelected=true
                    subId= columnSub?.get(0)!!.id
                    LogUtils.d("subid "+columnSub?.get(0)!!.id)
                    // filter returns a List, and the cast hands it to setNewInstance as the data
                    // of the tab adapter.
                    columnMPSubAdapter?.setNewInstance(columnSub as MutableList<CJSDColumnSubBean.Data.Col>?)

                    getDataList()


                    // The listener is set only once the tabs have arrived. A tap on the tab
                    // already selected returns early, so the same page is not reloaded.
                    columnMPSubAdapter?.setOnItemClickListener(object :OnItemClickListener{
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int,
                        ) {
                            if(mSubPosition==position)
                            {
                                return
                            }
                            // Playback from the old tab, or a preview still preparing, is
                            // stopped, and paging restarts at 0 for the new tab.
                            if(isPlaying() || isPreparing())
                            {
                                pause()
                            }
                            mSubPosition=position
                            subId=columnSub?.get(position)!!.id
                            columnSub?.forEach {
                                // Selection is matched by id, so only tabs that share the tapped
                                // id keep isSelected true. Two tabs with the same id would both
                                // show as selected.
                                it.isSelected=it.id==subId
                            }
                            // Resets paging so that getDataList replaces the rows instead of
                            // appending to them.
                            from=0
                            LogUtils.d("subid click "+subId)
                            toRefreshGetData()
                            columnMPSubAdapter?.notifyDataSetChanged()
                        }

                    })
                }
            }catch (e:Exception){
                // Timeouts, unknown hosts, TLS handshake failures and error answers from the
                // server switch to the no-network view. Other errors leave the screen as it is.
                if (isNetworkOrServerError(e))
                {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
                }

            }
        }
    }


    /**
     * Sends subId and from, and keeps the job in listJob. A null subId throws inside the try and
     * ends in the catch, which shows the no-network view.
     */
    fun getDataList() {
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = MmkvUtil.getString("callshow_appkey")
                map["id"] =subId!!
                map["px"] =from
                map["ps"] = 20//请求数量
                map["tc"] = UUID.randomUUID().toString().replace("-", "")

                val result = CJSDRetrofitClient(VIDEO_URL).service.getColumnList(map)!!
                // The indicator that matches this request is closed before the data check, so a
                // response with null data still stops the spinner.
                if (from == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                if (result.data == null) {
                    return@launch
                }
                // A page shorter than ps=20 counts as the last one. For example, 13 items turn
                // load more off, while 20 items leave it on.
                if (result.data!!.size < 20) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }

                // The first page makes the returned list itself into columnList. Later pages
                // append to it and pass the whole list to setList.
                if (from == 0) {
                    columnList = result.data as MutableList<CJSDColumnListBean.Data>
                    ringListAdapter?.setNewInstance(columnList)
                }else{
                    columnList.addAll(result.data as MutableList<CJSDColumnListBean.Data>)
                    ringListAdapter?.setList(columnList)
                }

                // Both listeners are set again after every page. They read columnList and
                // mPosition when the tap happens, not when they are set.
                ringListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // Tapping the row that is playing pauses it and clears every flag. Any
                        // other tap, or the same row when not playing, starts that row's audiourl
                        // and marks only rows with its id.
                        if (isPlaying() && mPosition == position) {
                            pause()
                            columnList.forEach {
                                it.isPlaying=false
                            }
                            ringListAdapter?.notifyDataSetChanged()
                        } else {
                            play(columnList[position].audiourl)
                            columnList.forEach {
                                it.isPlaying=it.id==columnList[position].id
                            }

                            ringListAdapter?.notifyDataSetChanged()

                        }
                        // Updated in both branches. onCompletion uses it to find the row to clear.
                        mPosition = position
                    }
                })

                // The adapter's own row callback stores the clip in mAudioBean and starts the
                // permission, download and ring chain.
                ringListAdapter!!.setSetListener(object : CJSDColumnListAdapter.Listener {
                    override fun onClick(bean: CJSDColumnListBean.Data) {
                        mAudioBean=bean
                        checkAndRequestPermission()
                    }

                })
            }catch (e:Exception){
                // Any exception here closes the indicator and shows the no-network view. getData,
                // by contrast, does this only for network or server errors.
                if (from == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
            }

        }
    }


    /**
     * Rows on screen, shared by the adapter and the click handlers. Row positions from the adapter
     * index into it.
     */
    var columnList = mutableListOf<CJSDColumnListBean.Data>()
    /**
     * Clip being set as a ring. The download, toSetRing and the success dialog all read it.
     */
    var mAudioBean: CJSDColumnListBean.Data? = null
    /**
     * Is -1 before the first tap, and getOrNull(-1) returns null, so onCompletion then touches no
     * row.
     */
    var mPosition = -1

    /**
     * Dialog with two actions. The ring action follows the same chain as the row callback. The
     * other opens a web page, appending the clip id as wno.
     */
    private fun toSettingCLorRing(bean: CJSDColumnListBean.Data) {
        this.mAudioBean = bean
        val dialog = CJSDRingSettingDialogBL(this, bean)
        dialog.setButtonListener(object : CJSDRingSettingDialogBL.Listener {
            override fun onSetRing() {
                checkAndRequestPermission()
            }

            override fun onSetCl() {
                WebHelper.showWeb2(
                    this@CJSDClassifyRingActivity,
                    "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
                    "设置彩铃"
                )
            }

        })
        dialog.show()
    }


    fun checkAndRequestPermission() {
        // requestEachCombined emits one combined Permission for both storage permissions. It
        // counts as granted only when both are granted; otherwise the warning dialog is shown.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                if (permission.granted) {
                    downloadVideo()
                } else {
                    CJSDPermissionWarningDialogBL(this@CJSDClassifyRingActivity)
                        .show()
                }
            }
        })
    }

    private fun downloadVideo() {
        // Download callbacks can arrive off the main thread, so each view change goes through
        // ThreadUtils.runOnUiThread. onAlreadyDownload calls toRing directly, on whatever thread
        // it runs on.
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl,
            object : IDownloadTaskListener {

                override fun onAlreadyDownload() {
                    LogUtils.d("download onAlreadyDownload")
                    toRing()

                }

                override fun onPrepare(downloadTask: DownloadTask?) {
                    LogUtils.d("download onPrepare")

                }

                override fun onStart(downloadTask: DownloadTask?) {
                    LogUtils.d("download onStart")
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.VISIBLE)

                    })

                }

                override fun onDownloading(downloadTask: DownloadTask?) {
                    LogUtils.d("download onDownloading")
                    ThreadUtils.runOnUiThread(Runnable {

                        // The percent is cut down by toInt, so 42.7 is shown as "42%".
                        findViewById<TextView>(R.id.tv_load_percent).setText("${downloadTask?.percent?.toInt()}%")

                    })
                }

                override fun onPause(downloadTask: DownloadTask?) {
                    LogUtils.d("download onPause")
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)

                    })
                }

                override fun onCancel(downloadTask: DownloadTask?) {
                    LogUtils.d("download onCancel")
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)

                    })
                }

                override fun onCompleted(downloadTask: DownloadTask?) {
                    LogUtils.d("download onCompleted")
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)
                        toRing()
                    })


                }

                // Hides the progress view. The toast appears only when connectivity is down at
                // that moment.
                override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                    LogUtils.d("download onError")
                    ThreadUtils.runOnUiThread(Runnable {
                        if (!isInternetAvailable()) {
                            Toast.makeText(
                                this@CJSDClassifyRingActivity,
                                "网络连接异常！",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        findViewById<LinearLayout>(R.id.ll_download).setVisibility(View.GONE)

                    })
                }


            })
    }
    fun toRing() {
        toRequestRing()
    }
    /**
     * On API 23 and above, when WRITE_SETTINGS access is missing, it opens the system screen for
     * this package and waits for its result. When access is present, it sets the ring at once.
     */
    private fun toRequestRing() {
        //判断Android版本是否是6.0或者更高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有修改系统设置的权限
            if (!Settings.System.canWrite(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + getPackageName())
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            } else {
                toSetRing()
            }
        }
    }

    /**
     * Matched in onActivityResult to recognise the return from the write-settings screen.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    /**
     * The result code of the settings screen is ignored, and canWrite is checked again instead.
     * Success sets the ring; refusal shows the failure dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }

    }

    /**
     * Passes the url, title and singer of mAudioBean. Only success has a callback.
     */
    private fun toSetRing() {
        CJSDRingSetUtil.setDefaultRing(this@CJSDClassifyRingActivity, mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,
            object : CJSDRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }

            })
    }

    private fun toSetSuccessDialog() {
        val dialog = CJSDSetTingShowDialog(this@CJSDClassifyRingActivity)
        dialog.setSureListener(object : CJSDSetTingShowDialog.Listener {
            override fun onClick() {
                // Confirming stores the local save path of the clip under CallShowRing in MMKV.
                MmkvUtil.set("CallShowRing",DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        // Dialog variant 1. Its confirm button does nothing more.
        val dialog = CJSDSetTingShowDialog(this@CJSDClassifyRingActivity, 1)
        dialog.setSureListener(object : CJSDSetTingShowDialog.Listener {
            override fun onClick() {

            }
        })
        dialog.show()
    }


    /**
     * Pauses, then releases and nulls the player, so isPlaying and isPreparing return false
     * afterwards. Both jobs are cancelled before super runs.
     */
    override fun onDestroy() {
        if(isPlaying())
        {
            pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer=null
        columnJob?.cancel()
        listJob?.cancel()
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()

        // Stops a playing or preparing preview. onCompletion is then called by hand to clear the
        // row's playing flag, because pause does not fire a completion.
        if(isPlaying() || isPreparing())
        {
            pause()
            onCompletion(mMediaPlayer)
        }
    }
    fun pause() {
        // Calling MediaPlayer.pause while preparing is an invalid state transition, so a preview
        // still preparing is reset instead, and its prepared listener never starts it.
        if (isPreparing()) {
            mMediaPlayer?.reset()
            isPreparing = false
            return
        }

        // When the player is neither preparing nor playing, pause does nothing.
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()

    }

    /**
     * reset comes first so that the player can accept a new data source whatever state the
     * previous preview left it in. An IOException from setDataSource is only printed, and
     * prepareAsync and the flag are skipped.
     */
    fun play(audioUrl:String?) {
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(audioUrl)
             // prepareAsync returns immediately. Playback starts in mPreparedListener, and
             // isPreparing stays true until that listener runs or pause resets the player.
             mMediaPlayer?.prepareAsync()
            isPreparing = true


             mMediaPlayer?.setOnPreparedListener(mPreparedListener)
             mMediaPlayer?.setOnCompletionListener(this)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private var columnJob: kotlinx.coroutines.Job? = null
    private var listJob: kotlinx.coroutines.Job? = null


    /**
     * Starts mMediaPlayer rather than the callback argument. They are the same object, because
     * only mMediaPlayer registers this listener.
     */
    private val mPreparedListener: MediaPlayer.OnPreparedListener = object : MediaPlayer.OnPreparedListener{
        override fun onPrepared(mediaPlayer: MediaPlayer?) {
            isPreparing=false
            mMediaPlayer?.start()
        }
    }
    private var mMediaPlayer:MediaPlayer?=null

    /**
     * True between prepareAsync and onPrepared, or until pause resets the player.
     */
    private var isPreparing = false


    /**
     * Returns false when the player is null, as it is after onDestroy.
     */
    fun isPlaying(): Boolean {
        if(mMediaPlayer?.isPlaying()==true)
        {
            return true
        }else{
            return false
        }
    }

    /**
     * Reports the flag only while a player exists. With a null player it returns false even if the
     * flag is still set.
     */
    private fun isPreparing(): Boolean {
        if (mMediaPlayer?.let {
                isPreparing
            } == true) {
            return true
        }
        return false
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // mPosition is the last tapped row, and its playing flag is cleared when playback ends or
        // the screen is paused. A refresh may have replaced the list with a shorter one since.
        columnList.getOrNull(mPosition)?.isPlaying=false
        ringListAdapter?.notifyDataSetChanged()
    }
}
