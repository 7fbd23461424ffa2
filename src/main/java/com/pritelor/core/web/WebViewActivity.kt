/*
 * Despite its name, this is a Dialog. It shows a URL above a JavaScript-enabled WebView and passes
 * the WebView client's callbacks to a WebViewListener. For each URL, the listener decides whether
 * loading is handled. For each finished page, it decides whether the page is handled or its HTML
 * should be read. Setup happens in onCreate, so the page starts loading when the dialog is first
 * shown.
 */
package com.pritelor.core.web

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.pritelor.oauth.R

/**
 * A dialog that loads url in its web view and hands the page's callbacks to the listener.
 */
open class WebViewActivity(activity: Activity, private val url: String, private val listener: WebViewListener)
    : Dialog(activity) {

    interface WebViewListener {
        fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
        fun onPageFinished(view: WebView, url: String): Boolean
        fun onHtmlReceived(html: String): Boolean
        fun onCancel()
        fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_web_view)
        // Only a cancel, such as the back key or a touch outside, reaches onCancel; the dismiss
        // that follows a handled URL does not.
        setOnCancelListener { listener.onCancel() }
        findViewById<TextView>(R.id.tv_url)!!.text = url
        findViewById<WebView>(R.id.wv_web_view)!!.apply {
            // Needed so that the evaluateJavascript call in onPageFinished can return the page's
            // markup.
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                // Once the listener has handled a URL, the dialog is done: dismissed, not cancelled.
                override fun shouldOverrideUrlLoading(view: WebView, url: String) =
                        listener.shouldOverrideUrlLoading(view, url).also { if (it) dismiss() }

                // Unless the listener handled the finished page, it gets the page's HTML.
                override fun onPageFinished(view: WebView, url: String) {
                    if (!listener.onPageFinished(view, url)) {
                        // The callback gets the result JSON-encoded, as a quoted and escaped
                        // string, not raw HTML; orEmpty turns a null result into an empty string.
                        view.evaluateJavascript("document.documentElement.outerHTML") { listener.onHtmlReceived(it.orEmpty()) }
                    }
                }

                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) =
                        listener.onReceivedError(view, errorCode, description, failingUrl)
            }
            loadUrl(this@WebViewActivity.url)
        }
    }
}
