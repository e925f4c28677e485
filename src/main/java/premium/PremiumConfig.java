package premium;

import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.PremiumOneTime;

/**
 * What SecondActivity hands to the one-time offer screen (PremiumOneTime) before starting it.
 */
public final class PremiumConfig {
    public static OneTimeCallbacks.MoveListener moveListener;
    public static String packageName;
    public static PremiumOneTime.NotifyListener notifyListener;
}
