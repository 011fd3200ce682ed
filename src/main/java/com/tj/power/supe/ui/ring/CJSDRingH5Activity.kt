/*
 * Shows a web page in a full-screen WebView, taking the URL and an initial title from the
 * launching intent. initData reads the extras first, then configures the WebView and its clients
 * before loading the URL, so every setting applies to the first load. The page's own title
 * replaces the header text when it arrives. The page can call goMain through the "android"
 * JavaScript bridge to close the screen with RESULT_OK, and the back button or key also closes it.
 */
package com.tj.power.supe.ui.ring

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil
import kotlinx.android.synthetic.main.yd_app_web_activity_sup.*

class CJSDRingH5Activity : CJSDBaseActivity() {


    var isLoad = false
    private var mUrl: String? = null
    // When non-empty, this URL is loaded again on every onResume, so each return to the screen
    // reloads that page.
    private var redirectUrl: String? = null

    private var mInitTitle: String? = null
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun setLayoutId(): Int {
        return R.layout.yd_app_web_activity_sup
    }

    // Missing extras fall back to empty strings, and an empty URL means nothing is loaded.
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")

    }

    // Status-bar padding and dark icons are applied before the page loads; initWebView must run
    // before loadUrl so the clients and settings are in place.
    protected fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl!!)
        }
        initListener()
    }

    val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Overwrites the header with each title the page reports.
            tv_title.text = title
        }
    }

    private fun initWebView() {

        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true); //启用或禁用DOM缓存

        webView.setWebViewClient(webClient);
        webView.webChromeClient = webChromeClient

        //使用javascript打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // This mode serves a cached copy only while it is still fresh, else goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        webSettings.setSupportZoom(true); //支持缩放



        // 设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(true);

        // 设置此属性，页面可以进行适配自己屏幕，进行一定比例的缩放，或者全屏显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(true); //显示原生的缩放控件

        webSettings.setDefaultFontSize(12) //设置WebView的默认字体大小

        // Remote inspection only in a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Exposes this activity to page scripts as "android"; only methods marked
        // @JavascriptInterface, here goMain, are callable from JavaScript.
        webView.addJavascriptInterface(this, "android")

    }

    override fun onResume() {
        super.onResume()
        // Resumes JavaScript timers, which apply to all WebViews in the process, and then the view
        // itself.
        webView.resumeTimers()
        webView.onResume()

        if (!TextUtils.isEmpty(redirectUrl)) {
            webView.loadUrl(redirectUrl!!)
        }

    }


    val webClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            // Returning false lets the WebView itself follow redirects and the links the page
            // starts.
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {

        }

        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError?
        ) {
            // Any certificate error cancels that load instead of proceeding.
            sslErrorHandler.cancel()
        }

    }


    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun finish() {
        super.finish()
    }

    // The back key always closes the activity, even when the WebView has history, and the event is
    // still passed on to the superclass.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    @JavascriptInterface
    fun goMain() {
        val resultIntent = Intent()
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    // Scans every installed package for the fixed package name and returns true on the first
    // match, or false if none matches or the list is null.
    fun isWeixinAvailable(context: Context): Boolean {
        val packageManager = context.packageManager // 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0) // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm"
                ) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before destroying the WebView; any exception during teardown is
        // swallowed.
        try {

            webView.removeAllViews()
            webView.destroy()

        } catch (e: Exception) {
        }

    }

}
