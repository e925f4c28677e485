/*
 * Runs the page's stop() JavaScript function in the fragment's WebView, printing any exception,
 * such as one from a null webView, rather than throwing it.
 */
package app.config;

public class StopSpeechRunnable implements Runnable {

    public final WebViewFragment fragment;

    public StopSpeechRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.webView.evaluateJavascript("javascript:stop()", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
