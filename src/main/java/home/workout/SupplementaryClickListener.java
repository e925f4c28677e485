/*
 * Opens a SupplementaryDialog for the tapped position, passing that item's title, description,
 * subtitle, image URL and recipe code.
 */
package home.workout;

import android.app.Dialog;
import android.view.View;

public class SupplementaryClickListener implements View.OnClickListener {
    public final SupplementaryAdapter adapter;
    public final int position;

    public SupplementaryClickListener(SupplementaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Dialog dialog = new SupplementaryDialog(this.adapter.context,
                    this.adapter.activity,
                    this.adapter.items.get(this.position).title,
                    this.adapter.items.get(this.position).description,
                    this.adapter.items.get(this.position).subtitle,
                    this.adapter.items.get(this.position).imageUrl,
                    this.adapter.items.get(this.position).recipeCode
                    );
            // create runs the dialog's onCreate before show, so its layout and texts are set up
            // first; any exception is only logged.
            dialog.create();
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
