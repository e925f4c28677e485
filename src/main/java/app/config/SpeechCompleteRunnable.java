/*
 * Runs the page's speechComplete() JavaScript function in the fragment's WebView, printing any
 * exception, such as one from a null webView, rather than throwing it.
 */
package app.config;

public class SpeechCompleteRunnable implements Runnable {
    public final WebViewFragment fragment;

    public SpeechCompleteRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.webView.evaluateJavascript("javascript:speechComplete()", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
