/*
 * Shows the OAuth authorization page in the web view screen from WebViewActivity and keeps a title
 * label matched to the loaded page. Once super.onCreate has run, the title label and web view are
 * looked up, and the web view gets a chrome client that copies page titles into the label.
 */
package com.pritelor.oauth

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.pritelor.core.web.WebViewActivity
import com.xomodigital.azimov.R
import com.xomodigital.azimov.view.AzimovWebView

/**
 * OAuth Web Activity: Basic web view for displaying OAuth authorization hosts
 * and tracking web title.
 *
 */

open class OAuthWebActivity(activity: Activity, url: String, listener: WebViewActivity.WebViewListener)
    : WebViewActivity(activity, url, listener)
{

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val titleView = findViewById<View>(R.id.tv_url) as TextView

        webView = findViewById<View>(R.id.wv_web_view) as AzimovWebView

        webView.setWebChromeClient(TitleUpdatingChromeClient(titleView))
    }

    private class TitleUpdatingChromeClient(private val titleView: TextView)
        : WebChromeClient()
    {
        override fun onReceivedTitle(view: WebView, title: String)
        {
            super.onReceivedTitle(view, title)

            // Null or empty titles are ignored, so the label keeps the last non-empty title.
            if (!TextUtils.isEmpty(title)) titleView.text = title
        }
    }
}
