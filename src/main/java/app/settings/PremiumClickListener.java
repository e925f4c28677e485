/*
 * Dismisses a dialog and starts a premium purchase through the UrlRouter's billing object. The
 * product is chosen by the index fixed at construction: 0 buys the six-month product, and any
 * other value buys the monthly one.
 */
package app.settings;

import android.content.DialogInterface;

import java.util.Objects;

public final class PremiumClickListener implements DialogInterface.OnClickListener {
	final public int which;
	public final UrlRouter host;

	public PremiumClickListener(
			UrlRouter host,
			int currentAdressIdx
	) {
		super();
		this.which = currentAdressIdx;
		this.host = host;
	}

	@Override
	public final void onClick(
			DialogInterface dialog,
			int which
	) {
		// The switch uses the index stored at construction, not the which argument of the click.
		// Product ids are read from prefs, falling back to the defaults shown.
		switch (this.which) {
			case 0: {
				UrlRouter host = this.host;
				Objects.requireNonNull(host);
				dialog.dismiss();
				String productId =  host.prefs.getString("six_month_premiumId","6month_premium_ios3");
				host.billing.purchase(host.owner, productId, "6month");
				break;
			}
			default: {
				UrlRouter host = this.host;
				Objects.requireNonNull(host);
				dialog.dismiss();
				String productId =  host.prefs.getString("monthly_premiumId","monthly_premium_ios3");
				host.billing.purchase(host.owner, productId, "monthly");
				break;
			}
		}
	}}
