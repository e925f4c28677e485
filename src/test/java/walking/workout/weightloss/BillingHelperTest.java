/*
 * Exercises the main activity's purchase flows where billing is unavailable. Bridge URLs handed to
 * the web view client open the premium dialog or the plan chooser, and each buy tap tested ends in
 * a "Try again later" toast with no paid flag set. Purchase updates are fed straight into the
 * billing helper to check which purchase state grants a subscription. Price strings built from
 * reflected product details are checked against the format the result handler parses and forwards
 * to the page. Setup reuses the main activity test's preparation and preferences.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Collections;

import app.settings.PremiumDialog;
import app.settings.PurchaseResultHandler;
import jogging.workout.weightloss.R;

/** Prices and purchases: no Play store here, so billing reports unavailable and the app stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * Reuses another test class's fixture; its prefs are the preferences file the app writes
     * purchase flags to.
     */
    MainActivityTest main = new MainActivityTest();
    SharedPreferences prefs = main.prefs;

    @Before
    public void setUp() {
        main.setUp();
    }

    boolean paid() {
        // Any one of the three flags counts as paid.
        return prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
    }

    void tapBuy(android.view.View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(paid());
    }

    PremiumDialog premiumPop(MainActivity activity) {
        // Calling the client's URL hook directly gets the same handling as the page navigating to
        // the premium popup route.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://appbridge.example/premiumpop");
        return (PremiumDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void premiumDialogShowsFallbackPriceBuyReportsUnpaidAndCancelLeaves() {
        MainActivity activity = MainActivityTest.launch();
        // No prices were stored, so the dialog falls back to its built-in price text.
        assertFalse(prefs.contains("6month") || prefs.contains("monthly") || prefs.contains("lifetime"));
        PremiumDialog dialog = premiumPop(activity);
        assertEquals("3 days free, then ₹1999 / 6 months.", ((TextView) dialog.findViewById(R.id.vMessage)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.tvCancel)).getText().toString());
        tapBuy(dialog.findViewById(R.id.buttonAction));
        assertFalse(dialog.isShowing());
        // Cancel here starts the next screen with target "none", records that the app was opened,
        // and finishes the activity.
        premiumPop(activity).findViewById(R.id.tvCancel).performClick();
        assertEquals("none", shadowOf(activity).getNextStartedActivity().getStringExtra("target"));
        assertTrue(prefs.getBoolean("appOpened", false) && activity.isFinishing());
        prefs.edit().putBoolean("cancelPressedPremium", false).apply();  // the first cancel only closes
        // After the flag is reset, a freshly shown dialog's cancel must only dismiss it and start
        // nothing.
        PremiumDialog first = new PremiumDialog(activity, activity, 1080);
        first.show();
        first.findViewById(R.id.tvCancel).performClick();
        assertFalse(first.isShowing() || shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void planChoiceBuysThroughPremiumClickListener() {
        MainActivity activity = MainActivityTest.launch();
        // "%7B%7D" is percent-encoded empty braces, so the premium route receives an empty JSON
        // object.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://appbridge.example/premium/%7B%7D");
        AlertDialog plans = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's negative button is its buy path.
        tapBuy(plans.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(plans.isShowing());
    }

    @Test
    public void onlyAGrantedPurchaseSetsItsFlag() throws Exception {
        // Opening from the overlay page already ends in the unavailable toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromOverlayPage", "fromOverlayPage")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        String json = "{\"productId\":\"6month_premium_ios3\",\"purchaseToken\":\"t\",\"acknowledged\":true,\"purchaseState\":";
        // A non-zero response code with a null purchase list must be ignored without failing.
        activity.billingHelper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        // The JSON is cut before its purchaseState value so each call appends its own. State 4
        // leaves every flag unset, while state 0 sets only the six-month flag matching the product
        // id.
        activity.billingHelper.onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(new Purchase(json + "4}", "")));
        assertFalse(paid());
        activity.billingHelper.onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(new Purchase(json + "0}", "")));
        assertTrue(prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("purchased", false));
    }

    @Test
    public void pricesReachThePageInTheFormatsTheCallersParse() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        // Three phases: a free trial of P3D (three days in ISO 8601 duration form), an intro price
        // and a full price, both over six months.
        String trial = phase(0, "Free", "P3D"), intro = phase(999000000L, "₹999.00", "P6M"), full = phase(1999000000L, "₹1,999.00", "P6M");
        String price = BillingHelper.formatPrice("6month", details(offer(trial + "," + full)));
        // Example: 1999000000 micros becomes the whole price 1999. The display price, that whole
        // price, the billing period and the trial period are joined with the separators the
        // handler splits on.
        assertEquals("₹1,999.00b;b1999c;cP6Mc;cP3D", price);
        new PurchaseResultHandler(activity, 1).onPrice(price);
        ShadowLooper.idleMainLooper();
        // The handler stores the price part under "6month" and the period under "6month_period",
        // then sends the trial period to the page.
        assertEquals("₹1,999.00b;b1999 P6M", prefs.getString("6month", "") + " " + prefs.getString("6month_period", ""));
        assertEquals("javascript:setIAPValues('6month_trial','P3D')", MainActivityTest.page(activity));
        // With two offers, the second carrying the intro phase, the intro key yields
        // colon-separated prices. Their ratio equals 999/1999, so the ratio is compared rather
        // than the exact strings.
        String[] introPrices = BillingHelper.formatPrice("sixmonthIntro", details(offer(full) + "," + offer(intro + "," + full))).split(":");
        assertEquals(999.0 / 1999.0, Double.parseDouble(introPrices[1]) / Double.parseDouble(introPrices[0]), 1e-9);
    }

    /**
     * Builds one pricing-phase object; micros are millionths of the currency unit, so 999000000 is
     * 999.
     */
    static String phase(long micros, String formatted, String period) {
        return "{\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"INR\",\"formattedPrice\":\"" + formatted
                + "\",\"billingPeriod\":\"" + period + "\",\"recurrenceMode\":2,\"billingCycleCount\":1}";
    }

    static String offer(String phases) {
        return "{\"basePlanId\":\"p6m\",\"offerIdToken\":\"tok\",\"offerTags\":[],\"pricingPhases\":[" + phases + "]}";
    }

    /** A subscription as the Play store describes it (ProductDetails' constructor is not public). */
    static ProductDetails details(String offers) throws Exception {
        // Reflection reaches the non-public String constructor so details can be built from JSON.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance("{\"productId\":\"p\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\",\"description\":\"\",\"subscriptionOfferDetails\":[" + offers + "]}");
    }
}
