/*
 * Click handler for a row's description. It calls PackAdapter.toggleDescription for its captured
 * exercise and holder, but only when the default locale's language passes the check in onClick.
 */
package exercise.video;

import android.view.View;

import app.settings.Exercise;

import java.util.Locale;
import java.util.Objects;

public final class ToggleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        Locale locale = Locale.getDefault();
        // Toggles only when the default locale's language code matches
        if (Objects.equals(locale.getLanguage(), "")) {
            PackAdapter.toggleDescription(this.adapter, this.exercise, this.holder);
        }
    }

    /**
     * Set once in the constructor; toggleDescription changes the exercise's expanded flag in
     * place.
     */
    public final PackAdapter adapter;
    public final Exercise exercise;
    public final PackAdapter.ExerciseViewHolder holder;

    public ToggleClickListener(final PackAdapter adapter, final Exercise exercise,
                               final PackAdapter.ExerciseViewHolder holder) {
        this.adapter = adapter;
        this.exercise = exercise;
        this.holder = holder;
    }
}
