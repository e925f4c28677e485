// Stand-in for the one-time purchase module com.aravind.onetimepurchase, which no registry serves:
// the callbacks its offer screen (PremiumOneTime) calls back into the app with.
package com.aravind.onetimepurchase;

import android.content.Context;

public final class OneTimeCallbacks {

    /** Called when the user goes on from the offer into the app. */
    public interface MoveListener {
        void onMove(Context context);
    }
}
