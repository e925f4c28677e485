package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import walking.workout.weightloss.MainActivity;

/**
 * The offline dialog's Retry: after the remote config fetch it stores what MainActivity.loadPage's
 * listener stores, dietPlanLangs (as "en" unless the value lists several) and fromEnterPremium.
 */
public final class ReloadListener implements OnCompleteListener<Boolean> {
	public final MainActivity activity;

	public ReloadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Task<Boolean> task) {
		if (task.isSuccessful()) {
			try {
				String langs = activity.remoteConfig.getString("dietPlanLangs");
				activity.prefs.edit().putString("dietPlanLangs", langs.contains(",") ? langs : "en").apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				activity.prefs.edit().putString("fromEnterPremium", activity.remoteConfig.getString("fromEnterPremium")).apply();
			} catch (Exception e2) {
				Log.d("remoteCon", "Config params error: " + e2);
			}
		}
	}
}
