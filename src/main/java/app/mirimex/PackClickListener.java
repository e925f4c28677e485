/*
 * Opens PackDaysListActivity for one pack row and passes that pack's day data, name, position and
 * the adapter's app id as intent extras.
 */
package app.mirimex;

import android.content.Intent;
import android.view.View;

import walking.workout.weightloss.new_all_fragment.PackDaysListActivity;

public class PackClickListener implements View.OnClickListener {

    public final PackListAdapter adapter;
    /**
     * Set when the row is bound; onBindViewHolder creates a new listener on each bind, so it
     * follows the row's current position.
     */
    public final int position;

    public PackClickListener(PackListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        try {

            Intent intent = new Intent(adapter.context, PackDaysListActivity.class);
            // The day list is sent as the single string its toString produces.
            intent.putExtra("daysdata", adapter.categories.get(position).items.toString());
            intent.putExtra("categoryname", adapter.categories.get(position).name);
            intent.putExtra("categoryPosition", position);
            intent.putExtra("currentAppId", adapter.appId);
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
