package app.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import jogging.workout.weightloss.R;

/**
 * Fills R.id.bannerList of a screen with one banner per plan of the current course: the "you" or
 * "all" array of "plans" in the pack JSON cached under "jsonval". The first load into a view clears
 * the banners already there; a later one adds below them.
 */
public class BannerLoader {

    public void load(Activity activity, String type, View rootView, boolean first) {
        try {
            LinearLayout bannerList = rootView.findViewById(R.id.bannerList);
            if (first) {
                bannerList.removeAllViews();
            }
            String json = activity.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("jsonval", "");
            if (json.equals("")) {
                return;
            }
            // A course without plans of this type adds nothing.
            JSONArray plans = new JSONObject(json).getJSONObject("plans").optJSONArray(type);
            for (int i = 0; plans != null && i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                int days = plan.has("days") ? plan.getJSONArray("days").length() : 0;
                View banner = LayoutInflater.from(activity).inflate(R.layout.banner_item, bannerList, false);
                ((TextView) banner.findViewById(R.id.bannerTitle)).setText(plan.getString("name"));
                ((TextView) banner.findViewById(R.id.bannerSubtitle)).setText(
                        activity.getResources().getQuantityString(R.plurals.banner_days, days, days));
                bannerList.addView(banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
