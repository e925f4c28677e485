/*
 * Runs the page's shortLinkCreated() JavaScript function in the fragment's WebView and reports any
 * exception to ErrorLogger with a fixed tag instead of letting it escape.
 */
package app.config;

import logging.ErrorLogger;

public class ShortLinkRunnable implements Runnable {
    public final WebViewFragment fragment;

    public ShortLinkRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.webView.evaluateJavascript("javascript:shortLinkCreated()", null);
        } catch (Exception e) {
            ErrorLogger.log(e,
                    new StringBuilder("webview error:"), "fewafew");
        }
    }
}
