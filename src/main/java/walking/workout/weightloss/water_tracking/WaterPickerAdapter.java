/*
 * Feeds the drink-size picker: each label in the list is bound as the text of one inflated card,
 * and tapping a card's amount text smooth-scrolls the attached RecyclerView so that card becomes
 * the current item. The RecyclerView reference is stored when the adapter is attached, and the
 * click handler depends on it.
 */
package walking.workout.weightloss.water_tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jogging.workout.weightloss.R;

/**
 * Lists the drink-size labels for the picker. Positions match the amounts assigned in
 * WaterTracking.onCurrentItemChanged().
 */
public class WaterPickerAdapter extends RecyclerView.Adapter {

    public List<String> items;

    /**
     * Set only in onAttachedToRecyclerView, and read by every holder's click handler to scroll.
     */
    public RecyclerView recyclerView;

    public WaterPickerAdapter(List<String> items) {
        this.items = items;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_water_card, viewGroup, false);

        return new WaterPickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WaterPickerViewHolder wvh = (WaterPickerViewHolder) viewHolder;
        String item = items.get(position);
        wvh.amountText.setText(item);
    }

    public class WaterPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amountText;
        public View selectionView;

        public WaterPickerViewHolder(View view) {
            super(view);

            amountText = view.findViewById(R.id.waterAmt);
            selectionView = view.findViewById(R.id.selectionView);
            // Only the amount text listens for clicks, not the whole card view.
            view.findViewById(R.id.waterAmt).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so a recycled holder scrolls to the item
            // it shows now rather than the one it was created for.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
