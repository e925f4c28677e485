/*
 * Shows one of two bundled HTML pages in a WebView built in code. The terms page is chosen when
 * the intent carries a non-null "termsofuse" string, and the privacy page otherwise.
 */
package walking.workout.weightloss;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy (extra "privacy") or the terms of use (extra "termsofuse"). */
public class PrivacyAndTerms extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        webView = new WebView(this);
        setContentView(webView);
        // Only presence is checked. A missing or null extra, including an intent that carries only
        // "privacy", falls through to the privacy page.
        if (getIntent().getStringExtra("termsofuse") != null) {
            setTitle(jogging.workout.weightloss.R.string.terms_title);
            webView.loadUrl("file:///android_asset/onboarding/terms.html");
        } else {
            setTitle(jogging.workout.weightloss.R.string.privacy_title);
            webView.loadUrl("file:///android_asset/onboarding/privacy.html");
        }
    }
}
