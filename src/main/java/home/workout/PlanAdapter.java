/*
 * Binds a list of Course entries to workout-day cards. Each card shows a duration, the title, an
 * image loaded by Picasso, and either a purchase icon or a done tick. The tick state comes from
 * the JSON stored under finishedData in the prefs.xml preferences, matched against a category
 * chosen by planType. The preferences object, the list and the category fields are public so that
 * PlanClickListener, which each bound card gets along with its holder and position, can read and
 * write them on a tap.
 */
package home.workout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;

import app.settings.Course;

public class PlanAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the card's views once per inflated layout so binding doesn't search the view tree
     * again; only the six fields are kept for later use.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView purchaseIcon;
        public ImageView tickIcon;
        public TextView nameText;
        public TextView timerText;
        public CardView cardView;

        public PlanViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.subImageView);
            purchaseIcon = (ImageView) view.findViewById(R.id.subPurchaseImageView);
            tickIcon = (ImageView) view.findViewById(R.id.subTickImageView);
            nameText = (TextView) view.findViewById(R.id.subImageNameText);
            timerText = (TextView) view.findViewById(R.id.timerTextView);

            cardView = (CardView) view.findViewById(R.id.subSetCardView);
            view.findViewById(R.id.purchaseBackground);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.subsetLinearLayout);
            LinearLayout timerLayout = (LinearLayout) view.findViewById(R.id.timerLayout);
        }
    }

    /**
     * Backing list; its size is the item count, and each position is also the day index passed on
     * a click.
     */
    public ArrayList<Course> packs;
    public Context context;
    public SharedPreferences prefs;
    public String categoryName;
    public int categoryPosition = 0;
    public String planType;

    /**
     * Opens the prefs.xml preferences once, in private mode; the click listener reads and writes
     * through this same object.
     */
    public PlanAdapter(Context context, String categoryName, int categoryPosition, ArrayList<Course> packs, String planType) {
        this.context = context;
        this.categoryName = categoryName;
        this.packs = packs;
        this.categoryPosition = categoryPosition;
        this.planType = planType;
        this.prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlanViewHolder planViewHolder = (PlanViewHolder) viewHolder;

        try {
            // Splits duration into whole minutes and the remaining seconds: 150 gives 2 and 30,
            // shown as "2 min 30 sec", while 120 leaves no remainder and shows "2 min". If this
            // throws, timerText keeps whatever a recycled holder showed before.
            if (((int) (packs.get(i).duration % 60)) == 0) {
                planViewHolder.timerText.setText((((int) (packs.get(i).duration / 60)) + " min"));
            }
            else {
                planViewHolder.timerText.setText(((int) (packs.get(i).duration / 60))+ " min " + (((int) (packs.get(i).duration % 60)) + " sec"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shown name comes from title and the image URL from imageUrl. name carries the
        // purchase flag used below.
        planViewHolder.nameText.setText(this.packs.get(i).title);

        // The loading animation shows until Picasso delivers the image; the null callback means
        // there is no success or error handling.
        RequestCreator requestCreator = Picasso.get().load(this.packs.get(i).imageUrl);
        requestCreator.placeholder(context.getResources().getDrawable(R.drawable.loadinganimation));
        requestCreator.into(planViewHolder.image, null);

        // Surrounding whitespace in the flag is ignored; a locked card skips the finished check,
        // so it never shows a tick.
        if (this.packs.get(i).name.trim().equals("true")) {
            planViewHolder.purchaseIcon.setVisibility(View.VISIBLE);
            planViewHolder.tickIcon.setVisibility(View.GONE);
        } else {
            // Both icons are hidden first because holders are recycled; the tick is shown again
            // only if the loop below finds a match.
            planViewHolder.purchaseIcon.setVisibility(View.GONE);
            planViewHolder.tickIcon.setVisibility(View.GONE);
            // Days before a recorded finish day of this category are marked as done.
            if (!prefs.getString("finishedData", "").equals("")) {
                try {
                    // finishedData is a JSON array of objects with finishCatName and finishDay.
                    // Malformed JSON or a missing key is caught and ends the loop.
                    JSONArray finishedArray = new JSONArray(prefs.getString("finishedData", ""));
                    for (int index = 0; index < finishedArray.length(); index++) {
                        Log.d("finishedData", "finishCatName: "+finishedArray.getJSONObject(index).getString("finishCatName")+
                                " ,categoryName: "+ categoryName);
                        if (planType.equals("you")) {
                            // For "you" plans the category compared is the one last saved under
                            // categoryName, falling back to this adapter's own name. For example,
                            // a record with finishDay 3 ticks positions 0, 1 and 2 but not 3.
                            if (finishedArray.getJSONObject(index).getString("finishCatName").equals(prefs.getString("categoryName", categoryName)) && i < finishedArray.getJSONObject(index).getInt("finishDay")) {
                                planViewHolder.tickIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (finishedArray.getJSONObject(index).getString("finishCatName").equals(categoryName) && i < finishedArray.getJSONObject(index).getInt("finishDay")) {
                                planViewHolder.tickIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new listener is made on each bind so it carries this holder and the current position.
        planViewHolder.cardView.setOnClickListener(new PlanClickListener(this, planViewHolder, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Only the first row uses the end layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.subset_end_home, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.subset_home, viewGroup, false);
        }
        return new PlanViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to view type 1 and every other position to 0; onCreateViewHolder picks
        // its layout from this value.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.packs.size();
    }
}
