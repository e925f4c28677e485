package exercise.video;

import android.view.View;

import app.settings.Exercise;

/**
 * A tap on a row's top bar expands or collapses it: the description at once, and the inline
 * player, which is shown from exercise.expanded, by binding the row again.
 */
public final class TopBarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        PackAdapter.toggleDescription(this.adapter, this.exercise, this.holder);
        this.adapter.notifyItemChanged(this.holder.getAdapterPosition());
    }

    public final PackAdapter adapter;
    public final Exercise exercise;
    public final PackAdapter.ExerciseViewHolder holder;

    public TopBarClickListener(final PackAdapter adapter, final Exercise exercise,
                               final PackAdapter.ExerciseViewHolder holder) {
        this.adapter = adapter;
        this.exercise = exercise;
        this.holder = holder;
    }
}
