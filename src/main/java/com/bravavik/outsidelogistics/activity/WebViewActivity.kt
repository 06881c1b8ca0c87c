/*
 * Shows a server-hosted chart page in a WebView and pushes the intent's stock data into it.
 * initView reads the title and the optional StockViewBean extra. initData configures the WebView
 * with JavaScript on and no caching, then loads the page. The client installed in onResume waits
 * for the page to finish loading, then calls the page's appPostInfo function with the bean
 * serialized to JSON.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.stock.StockViewBean
import com.bravavik.baselibrary.net.HttpUtils
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseActivity<Base>() {

    // Stays null when the intent has no "data" extra, and then nothing is posted to the page.
    private var data: StockViewBean? = null

    // Evaluated when the activity object is constructed: the request base URL from HttpUtils plus
    // the chart path.
    private val mUrl = HttpUtils.getRequestUrl() + "graphEcharts"

    override fun getStatusBarColor() = R.color.red

    override fun getLayoutId() = R.layout.activity_webview

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        // Together with clearCache(true), this makes every opening fetch the page from the network
        // instead of a stored copy.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.clearCache(true)
        webView.clearHistory()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may not load http resources; older devices keep
            // their default behaviour.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = false
        webView.loadUrl(mUrl)
    }

    override fun initView() {
        navigationBar.setTitle(intent.getStringExtra("title"))
        if (intent.hasExtra("data")) {
            data = intent.getSerializableExtra("data") as StockViewBean
        }
    }

    override fun onResume() {
        super.onResume()
        // A new client is installed on every resume, replacing the previous one.
        webView.webViewClient = MyWebViewClient()
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning true cancels every navigation the page starts, so the view stays on the
            // chart page.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            LogUtils.i("==========>详情页加载完成", url)
            data?.let {
                val json = Gson().toJson(data)
                LogUtils.i("==================>", json)
                // The JSON is inserted inside single quotes as the argument of appPostInfo, which
                // the loaded page must define.
                webView.loadUrl("javascript:appPostInfo('$json')")
            }
        }
    }

    // This screen issues no network requests, so there is nothing to handle here.
    override fun success(what: Int, response: Base?) {

    }
}
