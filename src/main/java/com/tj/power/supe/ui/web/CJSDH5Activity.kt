/*
 * Shows one of four agreement pages in a WebView, chosen by the url extra, which holds a key
 * string rather than an address. Page addresses are read from MmkvUtil storage under those keys.
 * If the needed address is missing, or type is 0, getAgreementList fetches the server config,
 * stores the addresses, and then loadWebView reads storage again. onCreate sets the layout and
 * calls initData, which reads the extras before initViewsAndEvents branches on them. The web
 * clients route payment links, cancel loads on SSL errors, and copy a stored token into
 * localStorage on matching agreement pages.
 */
package com.tj.power.supe.ui.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDApiResult
import com.tj.power.supe.apix.CJSDApiService
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.NEW_URL
import com.tj.power.supe.model.CJSDAgreementConfig
import com.tj.power.supe.util.ActivityUtil
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.SPUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ToastUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * These four strings serve two roles: they are the accepted values of the url extra, and they are
 * the MmkvUtil keys under which the fetched agreement addresses are kept.
 */
private const val KEY_USER_AGREEMENT = "user_agreement"
private const val KEY_PRIVACY_AGREEMENT = "privacy_agreement"
private const val KEY_SDK_LIST_AGREEMENT = "sdk_list_agreement"
private const val KEY_DETAILED_LIST_AGREEMENT = "detailed_list_agreement"

class CJSDH5Activity : AppCompatActivity() {
    
    /**
     * Holds one of the four keys, not a loadable address. It stays null when the intent has no
     * extras at all, and becomes an empty string when only the url extra is absent.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * A value of 0 forces a fresh server fetch even when an address is already stored.
     */
    private var mType: Int = 0

    /**
     * Becomes true after the first token injection on API 19 and above, so later page loads skip
     * that injection. Nothing in this class resets it.
     */
    var isLoad: Boolean = false
    /**
     * Kept so onDestroy can cancel the fetch. The coroutine scope is created per call, so this
     * reference is the only way to stop it.
     */
    private var agreementJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // An exception from setting the orientation is swallowed, so the screen still opens.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // Registers this screen with ActivityUtil. onDestroy removes it again through
        // destroyActivity.
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.color_FFFFFF).init()
    }

    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")
        mType = extras.getInt(WebHelper.ARG_TYPE, 0)
    }

    /**
     * initWebView runs before any loadUrl call so that the settings and both clients apply to the
     * first page. When a nonzero type comes with an unknown key, nothing is loaded and no fetch is
     * made.
     */
    protected fun initViewsAndEvents() {
        val layoutTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, layoutTop)
        StatusBarUtil.darkMode(this, false)
        initWebView()
        if (mType == 0) {
            getAgreementList()
        } else {
            mUrl?.let {
                when (it) {
                    KEY_USER_AGREEMENT -> {
                        // A stored address is loaded at once. Only an empty or null value triggers
                        // the network fetch. The three branches below follow the same pattern.
                        if (!MmkvUtil.getString(KEY_USER_AGREEMENT).isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_USER_AGREEMENT))
                        } else {
                            getAgreementList()
                        }
                    }

                    KEY_PRIVACY_AGREEMENT -> {
                        if (!MmkvUtil.getString(KEY_PRIVACY_AGREEMENT).isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_PRIVACY_AGREEMENT))
                        } else {
                            getAgreementList()
                        }
                    }

                    KEY_SDK_LIST_AGREEMENT -> {
                        if (!MmkvUtil.getString(KEY_SDK_LIST_AGREEMENT).isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_SDK_LIST_AGREEMENT))
                        } else {
                            getAgreementList()
                        }
                    }

                    KEY_DETAILED_LIST_AGREEMENT -> {
                        if (!MmkvUtil.getString(KEY_DETAILED_LIST_AGREEMENT).isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(
                                MmkvUtil.getString(
                                    KEY_DETAILED_LIST_AGREEMENT
                                )
                            )
                        } else {
                            getAgreementList()
                        }
                    }
                    else -> {}
                }
            }
        }
        initListener()
    }

    fun setLayoutId(): Int {
        return R.layout.sj_app_web_activity
    }

    private fun getAgreementList() {
        // The coroutine is launched on the main dispatcher, so loadWebView and its findViewById
        // calls run on the UI thread.
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: CJSDApiService = CJSDRetrofitClient(NEW_URL).service
                // A null response throws here. The catch block below absorbs it, and the page load
                // still follows.
                val netBean: CJSDApiResult<MutableList<CJSDAgreementConfig>> = apiService.getAgreementConfig()!!
                when (netBean.code) {
                    200 -> {
                        val userConfigs = netBean.data ?: mutableListOf()
                        // protocolType selects the storage key: 1 is privacy, 2 is user, 7 is the
                        // SDK list and 8 is the detailed list. For example, an entry
                        // {protocolType: 7, protocolUrl: u} stores u under sdk_list_agreement.
                        // Other types are ignored. A later entry with the same type overwrites an
                        // earlier one.
                        for (config in userConfigs) {
                            if (config?.protocolType != null && config.protocolType == 1)
                                MmkvUtil.set(KEY_PRIVACY_AGREEMENT, config?.protocolUrl)
                            if (config?.protocolType != null && config.protocolType == 2)
                                MmkvUtil.set(KEY_USER_AGREEMENT, config?.protocolUrl)
                            if (config?.protocolType != null && config.protocolType == 7)
                                MmkvUtil.set(KEY_SDK_LIST_AGREEMENT, config?.protocolUrl)
                            if (config?.protocolType != null && config.protocolType == 8)
                                MmkvUtil.set(KEY_DETAILED_LIST_AGREEMENT, config?.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {

            }
            // This runs after a 200 response, after any other code, and after an exception, so the
            // screen always attempts a load.
            loadWebView()
        }
    }

    /**
     * Reads storage again after the fetch. When the chosen key has no address, or mUrl is null or
     * unknown, the fixed error address is loaded instead.
     */
    private fun loadWebView() {
        when (mUrl) {
            KEY_USER_AGREEMENT -> {
                if (!MmkvUtil.getString(KEY_USER_AGREEMENT).isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_USER_AGREEMENT))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            KEY_PRIVACY_AGREEMENT -> {
                if (!MmkvUtil.getString(KEY_PRIVACY_AGREEMENT).isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_PRIVACY_AGREEMENT))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            KEY_SDK_LIST_AGREEMENT -> {
                if (!MmkvUtil.getString(KEY_SDK_LIST_AGREEMENT).isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_SDK_LIST_AGREEMENT))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            KEY_DETAILED_LIST_AGREEMENT -> {
                if (!MmkvUtil.getString(KEY_DETAILED_LIST_AGREEMENT).isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString(KEY_DETAILED_LIST_AGREEMENT))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            else -> findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
        }
    }

    private fun initWebView() {
        val webSettings = findViewById<WebView>(R.id.webView).settings
        // JavaScript must be on for the token injection in onPageFinished to work.
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        //不加载缓存内容
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.useWideViewPort = true //大视图模式
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
        webSettings.setDisplayZoomControls(true) //显示原生的缩放控件
        // 设置默认的字体大小
        webSettings.defaultFontSize = 12
    }



    override fun onResume() {
        super.onResume()
        // resumeTimers is process-wide and resumes JavaScript timers for every WebView, not only
        // this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    /**
     * Holds the redirect_url query value taken from the last pay-page link that
     * shouldOverrideUrlLoading intercepted.
     */
    private var redirectUrl: String? = null
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page's own title replaces the text in the top bar whenever a page reports one.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }
    val webClient: WebViewClient = object : WebViewClient() {
        // Every navigation is handled here and returns true. Pay-scheme links go to an external
        // VIEW intent, and all other links are reloaded in this WebView. If startActivity throws
        // because no app handles the scheme, a toast is shown and the WebView goes back one page.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                // Pay-page URLs are reloaded with an explicit Referer header, and their
                // redirect_url query value is kept in redirectUrl.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val payUri = Uri.parse(url)
                    redirectUrl = payUri.getQueryParameter("redirect_url")
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://app.example/yql/"
                    findViewById<WebView>(R.id.webView)?.loadUrl(url, extraHeaders)
                    return true
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val contentUrl = Uri.parse(url)
                    intent.data = contentUrl
                    startActivity(intent)
                    return true
                }
                findViewById<WebView>(R.id.webView)?.loadUrl(url)
            }catch (e:Exception){
                ToastUtils.showShort("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView)?.goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            webView: WebView,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError
        ) {
            // Cancelling the handler aborts the load on any certificate error, so such pages never
            // display.
            sslErrorHandler.cancel()
        }

        // The token is injected only on pages that isAgreementPage accepts. On API 19 and above it
        // goes through evaluateJavascript once per screen, guarded by isLoad. On older versions it
        // is injected through a javascript: URL on every finished page. The token text is spliced
        // between single quotes.
        override fun onPageFinished(view: WebView, url: String?) {
            if (!isAgreementPage(url)) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad){
                    findViewById<WebView>(R.id.webView)?.evaluateJavascript("window.localStorage.setItem('token'," + "'" + SPUtils.getInstance().getString("token") + "'" + ");", null)

                    isLoad = true
                }
            } else {
                findViewById<WebView>(R.id.webView)?.loadUrl("javascript:(function({window.localStorage.setItem('token'," + "'" + SPUtils.getInstance().getString("token") + "'" + ")})()")

            }
        }
    }

    private fun isAgreementPage(url: String?): Boolean {
        val page = url?.let { Uri.parse(it) } ?: return false
        val host = page.host ?: return false
        return listOf(KEY_USER_AGREEMENT, KEY_PRIVACY_AGREEMENT, KEY_SDK_LIST_AGREEMENT, KEY_DETAILED_LIST_AGREEMENT)
            .any { key ->
                val stored = MmkvUtil.getString(key)
                if (stored.isNullOrEmpty()) {
                    false
                } else {
                    val agreement = Uri.parse(stored)
                    host.equals(agreement.host, ignoreCase = true) &&
                        page.scheme.equals(agreement.scheme, ignoreCase = true)
                }
            }
    }

    /**
     * When the intent has no extras, the defaults stay in place (mUrl null, mType 0), so the
     * server fetch runs and the error address is loaded.
     */
    fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    /**
     * The back key closes the screen instead of stepping back through WebView history. super is
     * still called after finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Cancelling the job stops loadWebView from running after the screen is gone. Exceptions
     * during WebView teardown are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        agreementJob?.cancel()
        //结束Activity&从栈中移除该Activity
        ActivityUtil.getInstance().destroyActivity(this)
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {
        }
    }

}
