/*
 * Shows the web page whose URL arrives in the navigation arguments inside a WebView with
 * JavaScript and DOM storage enabled. A custom WebViewClient passes the progress bar to
 * setVisibleGone when a page finishes, and routes links whose scheme contains cwseed or cwtv to
 * deepLinkWithUrl instead of loading them. The client is attached before loadUrl, so the first
 * load already goes through it.
 */
package com.cw.app.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.cw.app.R
import com.cw.app.model.deepLinkWithUrl

class WebViewFragment : Fragment() {

    private val args: WebViewFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        val webView = view.findViewById<WebView>(R.id.webview)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

        // When the argument is set, all four paddings of the inflated root are cleared; otherwise
        // the layout's own padding stays.
        if (args.removeHeaderPadding) {
            view.setPadding(0, 0, 0, 0)
        }

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                setVisibleGone(progressBar, false)
            }

            // Check for a deep link scheme
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request, URL or scheme makes the safe-call chain yield null, and
                // comparing with true turns that into false, so such requests fall through to the
                // default handling.
                if (request?.url?.scheme?.let {
                        it.contains("cwseed") ||
                                it.contains("cwtv")
                    } == true) {
                    deepLinkWithUrl(requireContext(), request.url.toString())
                    // Returning true tells the WebView the URL was handled, so it does not try to
                    // load the custom scheme itself.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webView.loadUrl(args.url)
        return view
    }
}
