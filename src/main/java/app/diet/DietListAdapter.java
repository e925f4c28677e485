/*
 * Fills a RecyclerView from three parallel inputs: viewTypes gives each row's kind as a string
 * tag, itemIndexes maps each row to an entry in dietItems, and dietItems holds the card data.
 * getItemViewType returns the row position itself, so onCreateViewHolder looks up the tag at that
 * position and inflates either a header row or a diet card. Binding a card fills in its name,
 * description and image. It also wires a click on the name area to openDietPlan, which checks
 * connectivity and then either launches the explore screen with that diet's details or shows a
 * retry dialog that repeats the same check.
 */
package app.diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import app.config.AppConfig;

import walking.workout.weightloss.diet_list.DietExploreActivity;

public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Data for the card rows, always read through itemIndexes and never by row position directly.
     */
    public ArrayList<DietItem> dietItems;

    /**
     * One tag per row, so its size is the row count; only the tags "dietCard" and "featuredHead"
     * are inflated and bound.
     */
    public ArrayList<String> viewTypes;
    /**
     * Has the same length as viewTypes, and entry n is the dietItems index for row n; the header
     * row's entry is never read. For example, with tags [featuredHead, dietCard, dietCard] and
     * indexes [0, 0, 1], row 2 shows dietItems.get(1).
     */
    public ArrayList<Integer> itemIndexes;


    /**
     * Keeps the four card views that binding writes to or listens on: name text, description text,
     * image and the clickable name area.
     */
    public static class DietViewHolder extends RecyclerView.ViewHolder {
        public final TextView appNameText, descText;
        public final ImageView appImage;
        public final RelativeLayout nameLayout;
        public DietViewHolder(View view) {

            super(view);
            appNameText = (TextView) view.findViewById(R.id.dietAppName);
            CardView cardLayout = (CardView) view.findViewById(R.id.dietCard);
            descText = (TextView) view.findViewById(R.id.dietDesc);

            TextView appDateText = (TextView) view.findViewById(R.id.dateText);
            TextView appDayText = (TextView) view.findViewById(R.id.dietPlanDay);
            TextView appTodayNameText = (TextView) view.findViewById(R.id.todayDietName);
            TextView meanWhileWorkoutText = (TextView) view.findViewById(R.id.keyWorkText);

            appImage = (ImageView) view.findViewById(R.id.dietAppImg);
            ImageView blurImage = (ImageView) view.findViewById(R.id.dietBlurImg);
            RelativeLayout dietPlanContentLayout = (RelativeLayout) view.findViewById(R.id.dietContentLayout);

            nameLayout = (RelativeLayout) view.findViewById(R.id.dietNameLayout);

            RelativeLayout wholeLayout = (RelativeLayout) view.findViewById(R.id.dietLayout);

            RecyclerView planRecycler = (RecyclerView) view.findViewById(R.id.dietPlanRv);

        }

    }

    /**
     * Holder for the header row; it keeps no view references.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view){

            super(view);

            TextView headView = (TextView) view.findViewById(R.id.yourHeadText);
        }

    }



    /**
     * Stores the three lists by reference, so later changes to them are seen by the adapter, but
     * RecyclerView learns of added rows only through a notify call.
     */
    public DietListAdapter(Context context, ArrayList<DietItem> dietItems, AppConfig appConfig, ArrayList<String> viewTypes, ArrayList<Integer> itemIndexes){

        this.context = context;
        this.dietItems = dietItems;
        this.viewTypes = viewTypes;
        this.itemIndexes = itemIndexes;

    }

    /**
     * Here viewType is a row position (see getItemViewType), so the row's tag is read from
     * viewTypes at that index. Rows are inflated with attachToRoot false because RecyclerView
     * attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int itemLayout;

        switch (viewTypes.get(viewType)){
            case "dietCard":

                itemLayout = R.layout.diet_list_content_one;
                View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                return new DietViewHolder(view);

            case "featuredHead":

                itemLayout = R.layout.featured_head_layout;
                View view1  = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                return new HeaderViewHolder(view1);

            default:
                return null;

        }


    }

    /**
     * Reads the tag at this position again to choose which holder cast to make. Each card field is
     * set inside its own try, so a missing name or a failed image load still leaves the other
     * fields set; the outer try catches a failed cast.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("dietitem", " size position: " + position + " , item: " + viewTypes.get(position));
        switch (viewTypes.get(position)){
            case "dietCard":

                try {

                    DietViewHolder appHolder = (DietViewHolder) holder;

                    try {
                        // Calling trim() on a null dietName throws; the catch logs it and the name
                        // text stays as laid out.
                        appHolder.appNameText.setText(dietItems.get(itemIndexes.get(position)).dietName.trim());
                    } catch (Exception e){ e.printStackTrace(); }

                    try {
                    // A null or empty description leaves the text view as it was.
                    if (dietItems.get(itemIndexes.get(position)).desc != null && !dietItems.get(itemIndexes.get(position)).desc.equals(""))

                        appHolder.descText.setText(dietItems.get(itemIndexes.get(position)).desc.trim());}
                    catch (Exception e){ e.printStackTrace();}

                    try {
                    // The image is loaded only for a non-empty URL. The default tile drawable is
                    // the placeholder.
                    if (dietItems.get(itemIndexes.get(position)).imageUrl != null && !dietItems.get(itemIndexes.get(position)).imageUrl.equals("")) {

                        // Glide ties the load to this image view, so a later load into the same
                        // view replaces this one.
                        com.bumptech.glide.Glide.with(appHolder.appImage)
                                .load(dietItems.get(itemIndexes.get(position)).imageUrl)
                                .placeholder(context.getResources().getDrawable(R.drawable.tile_default_diet, null))
                                .into(appHolder.appImage);

                    }

                } catch (Exception e){ e.printStackTrace(); }

                    // The click handler uses the position this holder was bound for, so each tap
                    // opens that row's diet with its name, app name and data.
                    appHolder.nameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // dietData is passed through as the raw JSON string.
                                openDietPlan(dietItems.get(itemIndexes.get(position)).dietName, context,
                                        dietItems.get(itemIndexes.get(position)).appName, dietItems.get(itemIndexes.get(position)).dietData);

                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });

                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case "featuredHead":
                try {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;


                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from viewTypes alone, so it includes the header row.
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int rowPos) {
        // Returning the position makes each row its own view type, and onCreateViewHolder relies
        // on this to index viewTypes. For example, row 3 yields type 3 and reads viewTypes.get(3).
        return rowPos;
    }


    public boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network gives false; true needs an active network that reports itself
            // connected.
            connected = nwInfo != null && nwInfo.isConnected();
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // treated as connected when the check itself fails
        return true;
    }

    /**
     * When connected, launches DietExploreActivity with appName, dietName, the fixed youOrAll
     * value "all" and dietData. Otherwise it shows the no-connection dialog built with the same
     * four values. Exceptions, including any from startActivity, are logged and the tap then does
     * nothing.
     */
    public void openDietPlan(String dietName, Context activityContext, String appName, String appData){
        try{

            if(isNetworkAvailable(activityContext)) {

                // These extras must match the ones the Retry button sets, so that both routes open
                // the screen the same way.
                Intent goalIntent = new Intent(activityContext, DietExploreActivity.class);
                goalIntent.putExtra("appName", appName);
                goalIntent.putExtra("dietName", dietName);
                goalIntent.putExtra("youOrAll", "all");
                goalIntent.putExtra("dietData", appData);
                activityContext.startActivity(goalIntent);

            } else {
                AlertDialog dialog = showNoConnectionDialog(activityContext, dietName, appName, appData);
                dialog.show();
            }

        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds but does not show a dialog that back press and outside touches cannot close; the
     * caller shows it. Returns null if building throws.
     */
    public final AlertDialog showNoConnectionDialog(final Context activityContext, final String dietName, final String appName, final String appData) {

        AlertDialog noConnectionDialog = null;
        try {
            noConnectionDialog = new AlertDialog.Builder(activityContext)
                    .setCancelable(false)
                    .setTitle(activityContext.getString(R.string.no_connection))
                    .setMessage(activityContext.getString(R.string.no_internet))
                    .setPositiveButton(activityContext.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry repeats the connectivity check. On success it opens the explore
                        // screen with the same extras; otherwise it builds and shows a fresh
                        // dialog of the same kind, so each failed retry leads to another dialog.
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                if(isNetworkAvailable(activityContext)) {

                                    Intent goalIntent = new Intent(activityContext, DietExploreActivity.class);
                                    goalIntent.putExtra("appName", appName);
                                    goalIntent.putExtra("dietName", dietName);
                                    goalIntent.putExtra("youOrAll", "all");
                                    goalIntent.putExtra("dietData", appData);
                                    activityContext.startActivity(goalIntent);

                                } else {
                                    AlertDialog retryDialog = showNoConnectionDialog(activityContext, dietName, appName, appData);
                                    retryDialog.show();
                                }

                            } catch (Exception e) {e.printStackTrace();}
                        }
                    })
                    .setNegativeButton(activityContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog, and nothing is opened.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                            }
                            catch (Exception e) {e.printStackTrace();}
                        }
                    })
                    .create();
        }
        catch (Exception e) {e.printStackTrace();}
        return noConnectionDialog;
    }
}
