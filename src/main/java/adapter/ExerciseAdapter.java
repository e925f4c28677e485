/*
 * Binds exercises into RecyclerView rows that all use one row layout, with an extra row after the
 * last exercise when the pack repeats. getItemCount and onBindViewHolder share one rule: the extra
 * row exists only when loop is above 0, and it sits at position exercises.size(). The two methods
 * must change together. Each inflated view gets a view holder that looks up its four text views
 * once.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import app.settings.Exercise;

/**
 * The exercise rows of ExerciseListActivity: title, duration, description and repeats of each
 * exercise, then, when loop is above 0, a last row telling how often the pack is repeated.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    public Context context;
    public ArrayList<Exercise> exercises;
    /**
     * Repeat count of the whole pack: 0 or below means no trailing repeat row, and the value also
     * picks the plural form of the "times" string.
     */
    public int loop;

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, durationText, descriptionText, repeatsText;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleTextView);
            durationText = itemView.findViewById(R.id.durationTextView);
            descriptionText = itemView.findViewById(R.id.descriptionTextView);
            repeatsText = itemView.findViewById(R.id.repeatsTextView);
        }
    }

    public ExerciseAdapter(Context context, ArrayList<Exercise> exercises, int loop) {
        this.context = context;
        this.exercises = exercises;
        this.loop = loop;
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        // A position equal to the list size can only be the trailing row, because getItemCount
        // adds that row only when loop > 0; with 3 exercises and loop 2, positions 0 to 2 are
        // exercises and position 3 shows the plural for 2.
        if (position == exercises.size()) {
            holder.titleText.setText(context.getString(R.string.repeat_the_pack));
            holder.durationText.setText(context.getResources().getQuantityString(R.plurals.times, loop, loop));
            // Hidden here because holders are recycled; the exercise branch sets both visibilities
            // again on each bind, so a reused row gets them back.
            holder.descriptionText.setVisibility(View.GONE);
            holder.repeatsText.setVisibility(View.GONE);
            return;
        }
        Exercise exercise = exercises.get(position);
        holder.titleText.setText(exercise.title);
        // Seconds shown as minutes: 90 gives "1 min 30 sec", 120 gives "2 min".
        if (exercise.duration % 60 == 0) {
            holder.durationText.setText((exercise.duration / 60) + " min");
        } else {
            holder.durationText.setText((exercise.duration / 60) + " min " + (exercise.duration % 60) + " sec");
        }
        // Null, empty and the literal text "null" all count as no description; the text is set
        // anyway, so a recycled row never keeps the old text.
        boolean hasDesc = exercise.desc != null && !exercise.desc.equals("") && !exercise.desc.equals("null");
        holder.descriptionText.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
        holder.descriptionText.setText(exercise.desc);
        // A repeat count of 0 hides the line, while its text is still filled from the plural
        // resource.
        holder.repeatsText.setVisibility(exercise.loop > 0 ? View.VISIBLE : View.GONE);
        holder.repeatsText.setText(context.getResources().getQuantityString(R.plurals.times, exercise.loop, exercise.loop));
    }

    @Override
    public int getItemCount() {
        return exercises.size() + (loop > 0 ? 1 : 0);
    }
}
