package app.settings;

import walking.workout.weightloss.BillingHelper;
import walking.workout.weightloss.MainActivity;

/**
 * Price callback of MainActivity.checkPurchases: index 0 is the monthly plan, 1 the six-month plan.
 * Stores the price parts the way handleLaunchIntent's callbacks do and pushes them into the page.
 */
public final class PurchaseResultHandler implements BillingHelper.PriceCallback {
	public final MainActivity activity;
	public final int index;

	public PurchaseResultHandler(MainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onPrice(String price) {
		// "Xb;bNc;cPERIOD[c;cTRIAL]": the parts go to <key>, <key>_period and, for six months,
		// 6month_trial.
		final String key = index == 0 ? "monthly" : "6month";
		final String[] split = price.split("c;c");
		try {
			activity.prefs.edit().putString(key, split[0]).apply();
			activity.prefs.edit().putString(key + "_period", split[1]).apply();
			if (index == 1) {
				activity.prefs.edit().putString("6month_trial", split[2]).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.webView.post(new Runnable() {
			@Override
			public void run() {
				try {
					String[] priceParts = split[0].split("b;b");
					activity.webView.loadUrl("javascript:setIAPValues('" + key + "','" + priceParts[0] + "'," + priceParts[1] + ")");
					activity.webView.loadUrl("javascript:setIAPValues('" + key + "_period','" + split[1] + "')");
					if (index == 1) {
						activity.webView.loadUrl("javascript:setIAPValues('6month_trial','" + split[2] + "')");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
