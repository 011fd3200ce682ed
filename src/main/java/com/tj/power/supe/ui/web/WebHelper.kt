/*
 * Opens the two web screens with url, title and type extras under the ARG_ keys that those screens
 * read, and declares a load-callback interface.
 */
package com.tj.power.supe.ui.web

import android.content.Context
import android.content.Intent

import com.tj.power.supe.ui.ring.CJSDRingH5Activity

object WebHelper {
    const val VIP_URL = "https://app.example/yql?version=0.3"
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"

    /**
     * In CJSDH5Activity, url must be one of its agreement keys, and type 0 makes it fetch the
     * addresses again.
     */
    fun showWeb1(context: Context, url: String?, title: String?, type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE,type)
        intent.setClass(context, CJSDH5Activity::class.java)
        context.startActivity(intent)
    }
    /**
     * Passes the same three extras to CJSDRingH5Activity.
     */
    fun showWeb2(context: Context, url: String?, title: String?, type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE,type)
        intent.setClass(context, CJSDRingH5Activity::class.java)
        context.startActivity(intent)
    }

    interface WebLoadCallBack {
        fun loadBefore(url: String)

        fun loadComplete(url: String)

        fun loadError(url: String)
    }

    /**
     * Implements every callback as a no-op.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadBefore(url: String) {

        }

        override fun loadComplete(url: String) {

        }

        override fun loadError(url: String) {

        }
    }
}
