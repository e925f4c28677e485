/*
 * Shows one supplementary item in a dialog: the title, joined with the subtitle when one is
 * present, the description, and a Glide-loaded image. The constructor only stores the strings, and
 * onCreate reads them to fill the layout, so they must be set before the dialog is created. The
 * done button closes the dialog. When a recipe code is present, it also starts MainActivity with
 * that code.
 */
package home.workout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.MainActivity;

public class SupplementaryDialog extends Dialog {
    /**
     * Only forwards to the platform dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String title;
    public String description;
    public String subtitle;
    public String imageUrl;
    public String recipeCode;

    public SupplementaryDialog(Context context, Activity activity,
            String title,
            String description,
            String subtitle,
            String imageUrl,
            String recipeCode) {
        super(context);
        this.title = title;
        this.description = description;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.recipeCode = recipeCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A zero color is fully transparent, so the default window background isn't drawn
            // behind the layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Set before the dialog is shown so showing and dismissing use this animation style.
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.supplementary_dialog);
        TextView nameText = (TextView) findViewById(R.id.supNameText);
        TextView descText = (TextView) findViewById(R.id.supDesc);
        TextView nos = (TextView) findViewById(R.id.nos);
        ImageView image = (ImageView) findViewById(R.id.imageSup);
        Button done = (Button) findViewById(R.id.done_button);

        try {
            // Clips the image to its view outline; on an error it is logged and the image is shown
            // unclipped.
            image.setClipToOutline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For example, title "Oats" with subtitle "1 cup" shows "Oats : 1 cup"; an empty subtitle
        // shows the title alone.
        if (!subtitle.equals("")) {
            nameText.setText(title + " : " + subtitle);
        } else {
            nameText.setText(title);

        }

        descText.setText(description);

        // With a recipe code the button opens the recipes instead of only closing the dialog.
        if (!recipeCode.equals("")) {
            done.setText(getContext().getResources().getString(R.string.open_recipes));
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (recipeCode.equals("")) {
                        dismiss();
                    } else {
                        // The dialog is dismissed before MainActivity starts; the extras mark the
                        // launch as coming from a recipe, with the premium flag false.
                        dismiss();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.putExtra("fromRecipe", true);
                        intent.putExtra("ItemPremium", false);
                        intent.putExtra("recipe_code", recipeCode);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The placeholder tile shows until Glide loads imageUrl.
        RequestBuilder requestBuilder = Glide.with(getContext()).load(imageUrl).placeholder(getContext().getResources().getDrawable(R.drawable.tile_default, null));
        requestBuilder.into(image);
    }
}
