/*
 * Everything that talks to the billing client goes through whenConnected. It runs work at once
 * when the client is ready; otherwise it queues the work, together with an optional fallback,
 * until one connection attempt finishes. queryPrice and purchase both fetch product details
 * through queryDetails, which chooses a one-time or subscription query from the key. purchase
 * records productId to key in productKeys before launching the flow. onPurchasesUpdated needs that
 * record to decide which flag to set, so a purchase reported for a product not bought through this
 * instance sets nothing.
 */
package walking.workout.weightloss;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play Billing for the premium pages: product prices in the formats the pages take, the
 * purchase flow, and the purchase flags in "prefs.xml". The key names the product: "lifetime" is
 * a one-time product, every other key a subscription.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Receives the string built by formatPrice. It is not called at all when details are missing
     * or formatPrice returns null.
     */
    public interface PriceCallback {
        void onPrice(String price);
    }

    public Context context;
    public Activity activity;
    public SharedPreferences prefs;
    public BillingClient billingClient;
    /**
     * Keeps a second startConnection from being made while one attempt is still in flight.
     */
    public boolean connecting = false;
    /**
     * Each entry holds the action at index 0 and its fallback at index 1; the fallback may be
     * null.
     */
    public List<Runnable[]> pending = new ArrayList<>();
    /**
     * Filled only by purchase and read by onPurchasesUpdated. A second purchase of the same
     * productId with another key overwrites the first.
     */
    public HashMap<String, String> productKeys = new HashMap<>();

    public BillingHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        prefs = context.getSharedPreferences("prefs.xml", 0);
        // Pending one-time purchases are allowed. They arrive in onPurchasesUpdated with a state
        // other than PURCHASED and are skipped there until they complete.
        billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /**
     * Delivers the price of productId: "lifetime" as the display price; "sixmonthIntro" as
     * "full:intro" numbers; other subscriptions as "display b;b number c;c period" plus
     * "c;c trial period" when the plan has a free trial. Nothing is delivered when billing is
     * unavailable, so the pages keep their own prices.
     */
    public void queryPrice(Context ctx, final String key, final String productId, final PriceCallback callback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                queryDetails(key, productId, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // No fallback is passed to whenConnected here, so a failed connection or
                        // query only logs, and the page keeps its own price.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                            Log.d("billinghelper", "no price for " + productId + ": " + result.getDebugMessage());
                            return;
                        }
                        String price = formatPrice(key, list.get(0));
                        if (price != null) {
                            callback.onPrice(price);
                        }
                    }
                });
            }
        }, null);
    }

    /** Starts the store's purchase flow for productId; key says which flag a granted purchase sets. */
    public void purchase(Context ctx, final String productId, final String key) {
        // launchBillingFlow needs an Activity, so a non-Activity context falls back to the one
        // given to the constructor.
        final Activity host = ctx instanceof Activity ? (Activity) ctx : activity;
        // Recorded before connecting, so the mapping is already in place when the store reports
        // the result.
        productKeys.put(productId, key);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                queryDetails(key, productId, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                            tryAgainLater(host);
                            return;
                        }
                        ProductDetails details = list.get(0);
                        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                        // Subscriptions need an offer token, and the first offer's token is used.
                        // One-time products have no subscription offers and go without one.
                        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                        }
                        BillingResult launched = billingClient.launchBillingFlow(host, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
                        // Only a failure to start the flow shows the toast here. A user's cancel
                        // arrives later through onPurchasesUpdated.
                        if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            tryAgainLater(host);
                        }
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                tryAgainLater(host);
            }
        });
    }

    /** A granted purchase sets "purchased", "monthlySubscribed" or "sixMonthSubscribed" by its key. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancels and errors come here with a non-OK code and change no flags.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d("billinghelper", "purchase not granted: " + result.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // "lifetime" sets "purchased" and "monthly" sets "monthlySubscribed". Any other
            // recorded key, such as "sixmonthIntro", sets "sixMonthSubscribed", and a product with
            // no recorded key sets nothing.
            for (String productId : purchase.getProducts()) {
                String key = productKeys.get(productId);
                if ("lifetime".equals(key)) {
                    prefs.edit().putBoolean("purchased", true).apply();
                } else if ("monthly".equals(key)) {
                    prefs.edit().putBoolean("monthlySubscribed", true).apply();
                } else if (key != null) {
                    prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
                }
            }
            // Play requires purchases to be acknowledged. Only unacknowledged ones are sent, and
            // only when the client is ready; the result is just logged.
            if (!purchase.isAcknowledged() && billingClient.isReady()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        r -> Log.d("billinghelper", "acknowledged: " + r.getResponseCode()));
            }
        }
    }

    /** Runs action once the client is connected, or onUnavailable (if any) when it can't connect. */
    public void whenConnected(Runnable action, Runnable onUnavailable) {
        // When already connected the action runs synchronously on the caller's thread, with no
        // queueing.
        if (billingClient.isReady()) {
            action.run();
            return;
        }
        // Queued before the connecting check, so calls made while a connection is in flight join
        // the same batch.
        pending.add(new Runnable[]{action, onUnavailable});
        if (connecting) {
            return;
        }
        // Set before startConnection, so a call made during setup only queues its work.
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                connecting = false;
                // The queue is copied and cleared before anything runs, so an action that calls
                // whenConnected again adds to a fresh list rather than the one being iterated.
                List<Runnable[]> actions = new ArrayList<>(pending);
                pending.clear();
                boolean ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (!ready) {
                    Log.d("billinghelper", "billing unavailable: " + result.getResponseCode() + " " + result.getDebugMessage());
                }
                for (Runnable[] a : actions) {
                    if (ready) {
                        a[0].run();
                    } else if (a[1] != null) {
                        a[1].run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Entries still queued stay in pending and run with the outcome of the next
                // connection attempt.
                connecting = false;
            }
        });
    }

    public void queryDetails(String key, String productId, ProductDetailsResponseListener listener) {
        // The key, not the product id, decides the type: only "lifetime" is queried as a one-time
        // product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                .setProductType("lifetime".equals(key) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS).build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), listener);
    }

    public static String formatPrice(String key, ProductDetails details) {
        // A one-time product returns its store-formatted price whatever the key.
        if (details.getOneTimePurchaseOfferDetails() != null) {
            return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        if (details.getSubscriptionOfferDetails() == null || details.getSubscriptionOfferDetails().isEmpty()) {
            return null;
        }
        ProductDetails.PricingPhase full = null, intro = null, trial = null;
        // full is the last phase of the first offer, taken as the recurring price. trial is the
        // first zero-priced earlier phase in any offer, and intro is the first paid earlier phase.
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
            if (full == null) {
                full = phases.get(phases.size() - 1);
            }
            for (ProductDetails.PricingPhase phase : phases.subList(0, phases.size() - 1)) {
                if (phase.getPriceAmountMicros() == 0 && trial == null) {
                    trial = phase;
                } else if (phase.getPriceAmountMicros() > 0 && intro == null) {
                    intro = phase;
                }
            }
        }
        if (key.equals("sixmonthIntro")) {
            // Full 59.99 with an intro of 29.99 gives "59.99:29.99"; with no intro phase the full
            // price repeats, giving "59.99:59.99".
            return number(full) + ":" + number(intro != null ? intro : full);
        }
        // Formatted "$9.99", period P1M and a P1W trial give "$9.99b;b9.99c;cP1Mc;cP1W"; without a
        // trial the string ends after "P1M".
        return full.getFormattedPrice() + "b;b" + number(full) + "c;c" + full.getBillingPeriod()
                + (trial != null ? "c;c" + trial.getBillingPeriod() : "");
    }

    public static String number(ProductDetails.PricingPhase phase) {
        // Micros with scale 6: 9990000 becomes 9.99. toPlainString keeps 10000000 as "10", where
        // stripTrailingZeros alone would print 1E+1.
        return BigDecimal.valueOf(phase.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
    }

    public void tryAgainLater(final Activity host) {
        // Billing callbacks can run off the main thread, and a Toast must be shown on it, so the
        // toast is posted to the host's UI thread.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(host, "Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
