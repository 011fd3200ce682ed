/*
 * Runs a ringtone search for the fragment and shows the results. It fills a paged list and wires
 * row taps to playback or to setting the sound. The call builds a parameter map and awaits one
 * request, then stops the refresh or load-more indicator. Next it either shows an empty-state text
 * or replaces or extends searchList and pushes it to searchMPAdapter. searchFrom equal to 0 marks
 * a fresh search, and any other value marks a follow-up page. Any exception only stops the
 * indicator and goes to toException.
 */
package com.tj.power.supe.ui.ring

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import java.io.File
import java.util.UUID

 /**
  * A suspend extension on CJSDRingFragment, so it reads and writes the fragment's searchContent,
  * searchFrom, searchList and searchMPAdapter directly; it needs the fragment's view to exist,
  * since every view lookup uses view!!.
  */
 suspend fun CJSDRingFragment.getSearchList() {
        try {
            // The layout manager is replaced on every call, including each load-more page, which
            // is harmless because it is always vertical and not reversed.
            view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            val params: MutableMap<String, Any> = HashMap<String, Any>()
            // The "a" value comes from MMKV storage under "callshow_appkey"; if nothing is stored
            // there, getString decides what is sent.
            params["a"] = MmkvUtil.getString("callshow_appkey")

            // A null searchContent throws here, and that NullPointerException lands in the catch
            // block below like any failed request.
            params["w"] = searchContent!!
            params["px"] = searchFrom

            // The 20 sent as "ps" is the same threshold checked after the response to decide
            // whether more pages may exist.
            params["ps"] = 20

            // A random UUID with its dashes removed gives a fresh 32-character hex token for each
            // request.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val bean = CJSDRetrofitClient(VIDEO_URL).service.getSearchLbList(params)


            // Exactly one indicator is closed: the pull-to-refresh spinner for a fresh search, the
            // load-more footer for a later page.
            if (searchFrom == 0) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
            }
            // An empty result counts only on a fresh search: the list is hidden and the "wss" text
            // shows a not-found message with the query embedded.
            if (searchFrom == 0&&bean.data==null) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility=View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility=View.GONE
                view!!.findViewById<TextView>(R.id.wss).visibility=View.VISIBLE
                view!!.findViewById<TextView>(R.id.wss).text="未搜索到"+searchContent+"铃声"
            } else {
                LogUtils.e("get search list " + bean?.data?.size)
                // A full page keeps load-more on, a short one turns it off; for example 20 rows
                // enable it and 7 rows disable it, so no further page is requested after the last
                // short page.
                if (bean.data!!.size < 20) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)

                }
                if (searchFrom == 0) {
                    // On a fresh search the response list object itself becomes searchList, so
                    // later pages append into that same list.
                    searchList = bean.data as MutableList<CJSDColumnListBean.Data>
                    searchMPAdapter?.setNewInstance(searchList)
                } else {
                    // Later pages are appended and the whole list is handed back to the adapter,
                    // keeping positions in searchList aligned with adapter rows.
                    searchList.addAll(bean.data!!)
                        searchMPAdapter?.setList(searchList)

                }
                // Both listeners are set again after each page; each call replaces the previous
                // one, so there is a single handler at a time that reads the current searchList by
                // position.
                searchMPAdapter!!.setOnItemClickListener { adapter, view, position ->
                        startActivity(
                            Intent(requireContext(), CJSDVideoViewActivity::class.java).putExtra(
                                "audioTitle",
                                searchList?.get(position)?.title
                            )
                                .putExtra(
                                    "describe",
                                    "铃声播放"
                                )
                                .putExtra("hasExitPage", false).putExtra(
                                    "playUrl",
                                    searchList?.get(position)?.audiourl
                                )

                        )

                    }
                // The type sent by the adapter selects the target: 1, 2 and 3 open the
                // confirmation dialog with that same number and then call setRingTone with 0, 1
                // and 2 respectively.
                searchMPAdapter!!.setSetListener(object : CJSDSearchAdapter.Listener {
                    override fun onClick(bean: CJSDColumnListBean.Data, type: Int) {

                    // Nothing happens for any type unless checkPermission() returns true at the
                    // time of the tap.
                    if (checkPermission()) {
                        if (type == 1) {

                            CJSDSetTingShowDialog.newInstance(
                                "",
                                1
                            ).show(childFragmentManager, "test")
                                .setLinstener(object : CJSDSetTingShowDialog.Listener {

                                    override fun onClick() {
                                        // The callback receives a string; only a local path to an
                                        // existing file counts as success, while a value starting
                                        // with "http" or a missing file is ignored silently.
                                        setRingTone(
                                            requireContext(),
                                            bean.audiourl,
                                            bean.title,
                                            0
                                        ) {
                                            if (!it.startsWith("http") && File(
                                                    it
                                                ).exists()
                                            ) {
                                                requireContext().showToast("铃声设置成功！")
                                                // After success, a MediaRingtone preview is shown
                                                // and plays the saved file; closing it releases the
                                                // player and hides it again.
                                                val mediaRingtone = MediaRingtone(requireContext())
                                                mediaRingtone.setRingtoneFilePath(it)
                                                mediaRingtone.setVisibility(true)
                                                mediaRingtone.initMediaPlayer()
                                                mediaRingtone.play()
                                                mediaRingtone.setCloseListener {
                                                    mediaRingtone.releaseMediaPlayer()
                                                    mediaRingtone.setVisibility(false)

                                                }
                                            }

                                        }
                                    }
                                })

                        } else if (type == 2) {
                            CJSDSetTingShowDialog.newInstance(
                                "",
                                2
                            ).show(childFragmentManager, "test")
                                .setLinstener(object : CJSDSetTingShowDialog.Listener {

                                    override fun onClick() {
                                        // Mode 1, whose toast reports an alarm, additionally needs
                                        // system-settings write access on API 23 and above.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (Settings.System.canWrite(requireContext())) {
                                                setRingTone(
                                                    requireContext(),
                                                    bean.audiourl,
                                                    bean.title,
                                                    1
                                                ) {
                                                    if (!it.startsWith("http") && File(
                                                            it
                                                        ).exists()
                                                    ) {
                                                        requireContext().showToast("闹钟设置成功！")
                                                        val mediaRingtone =
                                                            MediaRingtone(requireContext())
                                                        mediaRingtone.setRingtoneFilePath(it)
                                                        mediaRingtone.setVisibility(true)
                                                        mediaRingtone.initMediaPlayer()
                                                        mediaRingtone.play()
                                                        mediaRingtone.setCloseListener {
                                                            mediaRingtone.releaseMediaPlayer()
                                                            mediaRingtone.setVisibility(false)

                                                        }
                                                    }

                                                }
                                            } else {
                                                // Without write access, the system screen for
                                                // granting it to this package is opened instead, and
                                                // the user must tap set again after returning.
                                                Intent(
                                                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                    Uri.parse("package:${requireContext().packageName}")
                                                ).also {
                                                    startActivity(it)
                                                }
                                            }
                                        }
                                    }
                                })
                        } else if (type == 3) {
                            CJSDSetTingShowDialog.newInstance(
                                "",
                                3
                            ).show(childFragmentManager, "test")
                                .setLinstener(object : CJSDSetTingShowDialog.Listener {

                                    override fun onClick() {
                                        // Mode 2's success toast reports a notification sound;
                                        // otherwise it follows the same file check and preview as
                                        // mode 0.
                                        setRingTone(
                                            requireContext(),
                                            bean.audiourl,
                                            bean.title,
                                            2
                                        ) {
                                            if (!it.startsWith("http") && File(
                                                    it
                                                ).exists()
                                            ) {
                                                requireContext().showToast("通知音设置成功！")
                                                val mediaRingtone = MediaRingtone(requireContext())
                                                mediaRingtone.setRingtoneFilePath(it)
                                                mediaRingtone.setVisibility(true)
                                                mediaRingtone.initMediaPlayer()
                                                mediaRingtone.play()
                                                mediaRingtone.setCloseListener {
                                                    mediaRingtone.releaseMediaPlayer()
                                                    mediaRingtone.setVisibility(false)

                                                }
                                            }

                                        }
                                    }
                                })
                        }
                    }


                    }
                })
            }

        } catch (e: Exception) {
            // A failed request or any exception above still closes the matching indicator so the
            // list does not stay stuck refreshing or loading.
            if (searchFrom == 0) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
            }
            toException(e)
        }

    }
