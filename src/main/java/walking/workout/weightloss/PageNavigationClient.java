/*
 * Turns navigations inside a WebView onboarding and premium flow into native actions, and feeds
 * stored prices back into the page. shouldOverrideUrlLoading checks each requested URL against a
 * fixed chain of bridge prefixes, where earlier prefixes shadow later ones that contain them.
 * Depending on the match it stores a plan segment, starts an activity, shows a dialog, vibrates,
 * forwards the decoded URL to the shared UrlRouter, or loads the URL itself, and it returns true
 * on every path. onPageFinished and the refresh bridge URL both call injectPurchaseValues, which
 * reads cached prices from the shared SharedPreferences, calls the page's setIAPValues JavaScript
 * function, and asks BillingHelper for any price not yet cached.
 */
package walking.workout.weightloss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.AnalyticsTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import app.settings.PremiumDialog;
import app.settings.UrlRouter;

import logging.ErrorLogger;

public class PageNavigationClient extends WebViewClient {
    public Context context;
    public SharedPreferences prefs;
    /**
     * Built once in the constructor, and the same instance is handed to urlRouter, so routed
     * purchases and the price queries in injectPurchaseValues go through one helper.
     */
    public BillingHelper billingHelper;
    public Activity activity;
    public UrlRouter urlRouter;
    /**
     * Set to true by onPageFinished when the #slide6 page finishes loading, and never reset in
     * this class.
     */
    public Boolean lastPageReached = false;

    /**
     * The helper must be built before the router, because the router takes it as a constructor
     * argument.
     */
    public PageNavigationClient(Context context, Activity activity, SharedPreferences prefs) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        billingHelper = new BillingHelper(context, activity);
        urlRouter = new UrlRouter(billingHelper, context, activity);
    }

    // Intercepts bridge URLs coming from the web page and maps them to native actions.
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Holds a decoding failure from the changePref branch or the browser branch, so both can
        // share the print-and-return at the end of the method.
        Exception e;
        try {
            Log.d("urlidValuesiap", "url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        if (url.contains("http://appbridge.example/changePref")) {
            try {
                String[] arrUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                // Because && binds tighter than ||, the null check guards only the onboarding
                // test, and any URL containing skip passes the first group. A URL with fewer than
                // five parts throws on the index, and the catch below only prints, so routing
                // still continues.
                if ((arrUrl[3] != null && arrUrl[3].trim().equals("onboarding") || arrUrl[3].trim().equals("changePref") || url.contains("skip")) && arrUrl[4] != null && !arrUrl[4].trim().equals("")) {
                    this.prefs.edit().putString("prefsPlan", "" + arrUrl[4]).apply();
                }
            } catch (Exception d) {
                d.printStackTrace();
            }
            try {
                // The URL is routed even when no plan was stored, and the router receives the
                // decoded form.
                this.urlRouter.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                return true;
            } catch (UnsupportedEncodingException e3) {
                e = e3;
            }
        } else if (!url.contains("subscription-terms")) {
            if (url.contains("http://appbridge.example/refresh")) {
                injectPurchaseValues(webView);
                return true;
            } else if (url.contains("http://appbridge.example/premiumpopsettings")) {
                try {
                    this.activity.onBackPressed();
                    return true;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return true;
                }
            } else {
                // Holds a failure caught in one of the intent branches, so those branches share
                // the print-and-return at the end of this block.
                Exception e5;
                if (url.contains("http://appbridge.example/premiumpop")) {
                    try {
                        // The flag goes to the separate prefs.xml file opened in private mode, not
                        // to the prefs passed to the constructor, and a failure here does not stop
                        // the dialog from being shown.
                        this.activity.getSharedPreferences("prefs.xml", 0).edit().putBoolean("cancelPressedPremium", true).apply();
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                    try {
                        Log.d("itcamehere", "above: ");
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        // The dialog receives the current display width in pixels, for example
                        // 1080 on a 1080-pixel-wide screen.
                        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int screenWidth = displaymetrics.widthPixels;
                        Dialog premiumDialog = new PremiumDialog(this.context, this.activity, screenWidth);
                        premiumDialog.create();
                        premiumDialog.show();
                        Log.d("itcamehere", "below: ");
                        return true;
                    } catch (Exception e6) {
                        Log.d("itcamehere", "error: " + e6.getMessage());
                        e6.printStackTrace();
                        return true;
                    }
                } else if (url.contains("http://appbridge.example/frompremiumBack")) {
                    try {
                        this.activity.onBackPressed();
                        return true;
                    } catch (Exception e62) {
                        e62.printStackTrace();
                        return true;
                    }
                } else if (url.contains("http://appbridge.example/vibrate")) {
                    try {
                        Vibrator v = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
                        // VibrationEffect exists from API 26 onward. Both paths vibrate for 40 ms
                        // at the default amplitude.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // getSystemService can return null, so both API paths skip vibrating
                            // rather than throw.
                            if (v != null) {
                                v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        } else if (v != null) {
                            v.vibrate(40);
                        }
                        return true;
                    } catch (Exception e8) {
                        try {
                            e8.printStackTrace();
                            return true;
                        } catch (Exception e9) {
                            e9.printStackTrace();
                            return true;
                        }
                    }
                } else if (url.equals("http://appbridge.example/premium")) {
                    try {
                        Intent intent = new Intent(this.activity, MainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        this.context.startActivity(intent);
                        return true;
                    } catch (Exception e10) {
                        e5 = e10;
                    }
                } else if (url.contains("http://appbridge.example/premium")) {
                    try {
                        String[] arrUrl2 = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        // The same parse as the changePref branch, except that index 3 is compared
                        // with premium. A URL containing skip stores any non-blank fifth segment
                        // whatever the action is.
                        if ((arrUrl2[3] != null && arrUrl2[3].trim().equals("premium") || arrUrl2[3].trim().equals("changePref") || url.contains("skip")) && arrUrl2[4] != null && !arrUrl2[4].trim().equals("")) {
                            this.prefs.edit().putString("prefsPlan", "" + arrUrl2[4]).apply();
                        }
                    } catch (Exception d2) {
                        d2.printStackTrace();
                    }
                    try {
                        this.urlRouter.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                        return true;
                    } catch (UnsupportedEncodingException e11) {
                        e11.printStackTrace();
                        return true;
                    }
                } else if (url.contains("http://appbridge.example/privacy")) {
                    try {
                        Intent intent1 = new Intent(this.context, PrivacyAndTerms.class);
                        intent1.putExtra("privacy", "privacy");
                        this.context.startActivity(intent1);
                        return true;
                    } catch (Exception e12) {
                        e5 = e12;
                    }
                } else if (url.contains("http://appbridge.example/terms")) {
                    try {
                        Intent intent2 = new Intent(this.context, PrivacyAndTerms.class);
                        intent2.putExtra("termsofuse", "termsofuse");
                        this.context.startActivity(intent2);
                        return true;
                    } catch (Exception e13) {
                        e5 = e13;
                    }
                } else if (url.contains("http://appbridge.example/skip")) {
                    try {
                        String[] arrUrl3 = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if ((arrUrl3[3] != null && arrUrl3[3].trim().equals("onboarding") || arrUrl3[3].trim().equals("changePref") || url.contains("skip")) && arrUrl3[4] != null && !arrUrl3[4].trim().equals("")) {
                            this.prefs.edit().putString("prefsPlan", "" + arrUrl3[4]).apply();
                        }
                    } catch (Exception d3) {
                        d3.printStackTrace();
                    }
                    try {
                        this.prefs.edit().putBoolean("appOpened", true).apply();
                        this.context.startActivity(new Intent(this.context, SecondActivity.class));
                        return true;
                    } catch (Exception e14) {
                        e5 = e14;
                    }
                } else if (url.contains("appbridge")) {
                    try {
                        this.urlRouter.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                        Log.d("LOGINclicked::", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                        if (!URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip")) {
                            return true;
                        }
                        this.prefs.edit().putBoolean("appOpened", true).apply();
                        this.context.startActivity(new Intent(this.context, SecondActivity.class));
                        return true;
                    } catch (UnsupportedEncodingException e15) {
                        e15.printStackTrace();
                        return true;
                    }
                } else if (url.contains("skip")) {
                    this.prefs.edit().putBoolean("appOpened", true).apply();
                    this.context.startActivity(new Intent(this.context, SecondActivity.class));
                    return true;
                } else {
                    // The URL is loaded explicitly, and true is returned so the WebView does not
                    // load it a second time.
                    webView.loadUrl(url);
                    return true;
                }
                // Reached only when one of the intent branches above stored its exception in e5.
                e5.printStackTrace();
                return true;
            }
        } else {
            try {
                Log.d("urlidValues", "here in intro");
                openInBrowser(URLDecoder.decode(url, StandardCharsets.UTF_8.name()), this.context);
                return true;
            } catch (UnsupportedEncodingException e23) {
                e = e23;
            }
        }
        // Reached only when decoding fails in the changePref branch or the browser branch.
        e.printStackTrace();
        return true;
    }

    public void openInBrowser(String url, Context ctx) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Log.d("feregrghh", "url: " + url);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // A new task is required when ctx is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as having no app that can handle the intent, is passed to
            // ErrorLogger and not thrown.
            ErrorLogger.log(e, new StringBuilder("error: "), "feregrghh");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Matches the fragment of the last onboarding slide, so the analytics event, the stored
        // flag, the price push and the field all update together each time that page finishes
        // loading.
        if (url.contains("#slide6")) {
            AnalyticsTracker.getInstance(activity).logEvent("enterLastPage");
            prefs.edit().putBoolean("enterLastPage", true).apply();
            injectPurchaseValues(view);
            lastPageReached = true;
        }
    }

    // Pushes cached store prices into the page; missing ones are requested from billing.
    public void injectPurchaseValues(final WebView view) {
        try {
            final String lifeTime_price = prefs.getString("lifetime", "");
            // A cached lifetime price of "0" counts as missing and triggers a new billing query.
            // The stored product ID is used if present, otherwise the default ID.
            if (!lifeTime_price.isEmpty() && !lifeTime_price.equals("0")) {
                view.loadUrl("javascript:setIAPValues('lifetime','" + lifeTime_price + "')");
            } else {
                try {
                    billingHelper.queryPrice(context, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_iap_ios3"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPrice(final String price) {
                            try {
                                prefs.edit().putString("lifetime", price).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback stores the price first, then posts the JavaScript call
                            // to the view, so loadUrl runs on the view's thread.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            String monthly = prefs.getString("monthly", "");
            if (!monthly.isEmpty()) {
                // A cached value must contain the b;b separator with a second part. The first part
                // is quoted as a string, and the second is inserted unquoted as the second
                // JavaScript argument. Without the separator, split[1] throws, the catch only
                // prints, and nothing is sent for this plan.
                String[] split = monthly.split("b;b");
                view.loadUrl("javascript:setIAPValues('monthly','" + split[0] + "'," + split[1] + ")");
                Log.e("premiumpage", "javascript:setIAPValues('monthly','" + split[0] + "'," + split[1] + ")");
            } else {
                try {
                    billingHelper.queryPrice(context, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios3"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPrice(String price) {
                            // Billing returns fields joined by c;c. The first field is cached
                            // under monthly and the second under monthly_period, but nothing is
                            // pushed to the page from this callback, so the page sees the value on
                            // a later call.
                            String[] priceAndPeriod = price.split("c;c");
                            try {
                                if (priceAndPeriod[0] != null) {
                                    prefs.edit().putString("monthly", priceAndPeriod[0]).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (priceAndPeriod[1] != null) {
                                    prefs.edit().putString("monthly_period", priceAndPeriod[1]).apply();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Exception e4) {
            try {
                e4.printStackTrace();
            } catch (Exception e32) {
                e32.printStackTrace();
            }
        }
        try {
            String sixmonth = prefs.getString("6month", "");
            if (!sixmonth.isEmpty()) {
                // Uses the same b;b format and unquoted second argument as the monthly plan above.
                String[] split2 = sixmonth.split("b;b");
                view.loadUrl("javascript:setIAPValues('6month','" + split2[0] + "'," + split2[1] + ")");
                Log.e("premiumpage", "javascript:setIAPValues('6month','" + split2[0] + "'," + split2[1] + ")");
            } else {
                try {
                    billingHelper.queryPrice(context, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios3"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPrice(String price) {
                            try {
                                // For this plan a third c;c field is also cached, as the trial
                                // value. Each field is stored in its own try, so a missing later
                                // field does not undo the earlier ones.
                                String[] priceAndPeriod = price.split("c;c");
                                try {
                                    if (priceAndPeriod[0] != null) {
                                        prefs.edit().putString("6month", priceAndPeriod[0]).apply();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (priceAndPeriod[1] != null) {
                                        prefs.edit().putString("6month_period", priceAndPeriod[1]).apply();
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    if (priceAndPeriod[2] != null) {
                                        prefs.edit().putString("6month_trial", priceAndPeriod[2]).apply();
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
            }
        } catch (Exception e6) {
            try {
                e6.printStackTrace();
            } catch (Exception e52) {
                e52.printStackTrace();
            }
        }
        try {
            // Period and trial values are pushed as separate setIAPValues calls, and only when
            // they are stored. They are read after the price blocks, so values cached by an
            // earlier billing callback reach the page here.
            String monthly_period = prefs.getString("monthly_period", "");
            if (!monthly_period.isEmpty()) {
                view.loadUrl("javascript:setIAPValues('monthly_period','" + monthly_period + "')");
            }
        } catch (Exception e62) {
            e62.printStackTrace();
        }
        try {
            String six_month_period = prefs.getString("6month_period", "");
            if (!six_month_period.isEmpty()) {
                view.loadUrl("javascript:setIAPValues('6month_period','" + six_month_period + "')");
            }
        } catch (Exception e622) {
            e622.printStackTrace();
        }
        try {
            String six_month_trial = prefs.getString("6month_trial", "");
            if (!six_month_trial.isEmpty()) {
                view.loadUrl("javascript:setIAPValues('6month_trial','" + six_month_trial + "')");
            }
        } catch (Exception e6222) {
            e6222.printStackTrace();
        }
    }
}
