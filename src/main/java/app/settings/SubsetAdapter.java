/*
 * RecyclerView adapter that shows the days (Course items) of one category as cards with title,
 * duration, image and badges. It opens the "prefs.xml" shared preferences once. It passes itself
 * to the StartPlanClickListener on each card, which reads its public fields and preferences when
 * tapped. Each bind chooses between a purchase badge and a completion tick. The tick comes from a
 * JSON array stored under finishedData.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import org.json.JSONArray;

public class SubsetAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, load the placeholder drawable, and, from the listeners, to start
     * activities and build dialogs.
     */
    public Context context;
    public ArrayList<Course> items;
    public SharedPreferences prefs;
    /**
     * Public so the click listeners can copy it and the other fields below into the plan
     * preferences.
     */
    public int categoryPosition = 0;
    public String type;
    public String appId = "";
    public String categoryName;


    public SubsetAdapter(Context context, String categoryName, int categoryPosition, ArrayList<Course> items, String type, String appId) {
        this.context = context;
        this.categoryName = categoryName;
        this.items = items;
        this.categoryPosition = categoryPosition;
        this.type = type;
        this.appId = appId;
        prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // the first row uses the end layout
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        } else
            view = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        // Both layouts are wrapped in the same holder, so any view id absent from a layout leaves
        // that holder field null.
        return new SubsetViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row reports type 1; every other row reports 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") int position) {
        SubsetViewHolder holder = (SubsetViewHolder) holder1;

        try {

            // Duration is split into minutes and seconds: 90 gives "1 min 30 sec", and 120 has
            // remainder 0 and gives "2 min".
            if (((int) (items.get(position).duration % 60)) == 0) {
                holder.timerText.setText("" + ((int) (items.get(position).duration / 60)) + " min");
            } else {
                holder.timerText.setText("" + ((int) (items.get(position).duration / 60)) + " min " + (int) (items.get(position).duration % 60) + " sec");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the duration, the title is set outside any try, so a failure here escapes
        // onBindViewHolder.
        holder.nameText.setText(items.get(position).title);

        try {

            // Picasso loads asynchronously; the placeholder stays until the image arrives or the
            // load fails.
            Picasso.get()
                    .load(items.get(position).imageUrl)
                    .placeholder(context.getResources().getDrawable(R.drawable.tile_default, null))
                    .into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A trimmed name of "true" shows the purchase badge and hides the tick without consulting
        // finishedData.
        if (items.get(position).name.trim().equals("true")) {
            holder.purchaseImage.setVisibility(View.VISIBLE);
            holder.tickImage.setVisibility(View.GONE);
        } else {
            holder.purchaseImage.setVisibility(View.GONE);
            // A recycled holder may still show the tick of a finished day.
            holder.tickImage.setVisibility(View.GONE);

            // A missing or empty finishedData value skips parsing, leaving the tick hidden.
            if (!prefs.getString("finishedData", "").equals("")) {
                try {
                    JSONArray fromData = new JSONArray(prefs.getString("finishedData", ""));

                    for (int i = 0; i < fromData.length(); i++) {
                        Log.d("finishedData", "finishCatName: " + fromData.getJSONObject(i).getString("finishCatName") + " ,categoryName: " + categoryName);

                        // For "you" lists, an entry's name is compared with the category stored in
                        // preferences, falling back to this adapter's name; other lists use this
                        // adapter's categoryName. A day is ticked when its position is below
                        // finishDay, so finishDay 3 ticks rows 0, 1 and 2. Any matching entry
                        // turns the tick on.
                        if (type.equals("you") ? fromData.getJSONObject(i).getString("finishCatName").equals(prefs.getString("categoryName", categoryName)) && position < fromData.getJSONObject(i).getInt("finishDay") : fromData.getJSONObject(i).getString("finishCatName").equals(categoryName) && position < fromData.getJSONObject(i).getInt("finishDay")) {
                            holder.tickImage.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key stops the loop, keeping whatever tick state
                    // the earlier entries set.
                    e.printStackTrace();
                }
            }


        }

        // A fresh listener on every bind replaces the old one, so a recycled card acts on its
        // current position.
        holder.setCard.setOnClickListener(new StartPlanClickListener(this, holder, position));

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
