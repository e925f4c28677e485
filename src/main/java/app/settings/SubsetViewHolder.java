/*
 * Looks up and keeps the views of one day card once, so SubsetAdapter can fill them on every bind
 * without searching again. The card view is the one that receives the click listener.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import jogging.workout.weightloss.R;

public class SubsetViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter switches purchaseImage and tickImage between VISIBLE and GONE on each bind.
     */
    public ImageView image, purchaseImage, tickImage;
    public TextView nameText, timerText;
    public CardView setCard;


    public SubsetViewHolder(@NonNull View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.subImageView);
        purchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
        tickImage = itemView.findViewById(R.id.subTickImageView);
        nameText = itemView.findViewById(R.id.subImageNameText);
        timerText = itemView.findViewById(R.id.timerTextView);
        setCard = itemView.findViewById(R.id.subSetCardView);
        itemView.findViewById(R.id.purchaseBackground);
        RelativeLayout relLayout = itemView.findViewById(R.id.subsetLinearLayout);
        LinearLayout timerLayout = itemView.findViewById(R.id.timerLayout);


    }
}
