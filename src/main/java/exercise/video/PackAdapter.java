/*
 * Binds a pack's exercises to list rows, each with a title, a duration in minutes, an expandable
 * description and an inline video player. After the exercises comes one "repeat the pack" row when
 * repeatCount is positive. getItemCount pads short lists to seven rows, and the extra positions
 * are bound as invisible placeholders. Each exercise bind attaches a FullScreenListener, a top-bar
 * listener and a ToggleClickListener for that exercise. toggleDescription flips the exercise's
 * expanded flag and updates the holder's description and arrow. Player views are added to the
 * given lifecycle when holders are created.
 */
package exercise.video;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.Exercise;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

import jogging.workout.weightloss.R;

import androidx.core.view.ViewKt;

import walking.workout.weightloss.pack_activity.PackActivity;

import kotlin.text.StringsKt;

public final class PackAdapter extends RecyclerView.Adapter {

    /**
     * Flips exercise.expanded in place and shows the new state. Collapsing hides the description
     * and rotates the icon back to 0 degrees. Expanding, only when desc is non-null, shows and
     * fills the description and rotates the icon to 180 degrees. If desc is null, the flag still
     * flips but no view changes. A missing icon or animator stops the method before any animation
     * starts.
     */
    public static final void toggleDescription(final PackAdapter receiver, final Exercise exercise, final ExerciseViewHolder holder) {
        if (!(exercise.expanded = !exercise.expanded)) {
            TextView textView;

            if ((textView = holder.descriptionView) != null) {
                textView.setVisibility(View.GONE);
            }

            ImageView imageView;

            if ((imageView = holder.expandCollapseIcon) == null) {
                return;
            }

            ViewPropertyAnimator viewPropertyAnimator;

            if ((viewPropertyAnimator = imageView.animate()) == null) {
                return;
            }

            viewPropertyAnimator = viewPropertyAnimator.rotation(0f);

            if (viewPropertyAnimator == null) {
                return;
            }

            viewPropertyAnimator.start();
        } else if (exercise.desc != null) {
            TextView textView;

            if ((textView = holder.descriptionView) != null) {
                textView.setVisibility(View.VISIBLE);
            }

            if ((textView = holder.descriptionView) != null) {
                textView.setText(exercise.desc);
            }

            ImageView imageView;

            if ((imageView = holder.expandCollapseIcon) == null) {
                return;
            }

            ViewPropertyAnimator viewPropertyAnimator;

            if ((viewPropertyAnimator = imageView.animate()) == null) {
                return;
            }

            viewPropertyAnimator = viewPropertyAnimator.rotation(180f);

            if (viewPropertyAnimator == null) {
                return;
            }

            viewPropertyAnimator.start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ExerciseViewHolder exerciseViewHolder = (ExerciseViewHolder) holder;
        // A holder recycled from a padding row comes back hidden.
        exerciseViewHolder.rootView.setVisibility(View.VISIBLE);

        // Among positions past the list, only the one exactly at exercises.size() with repeatCount
        // > 0 is the repeat row; every other one is padding added by getItemCount.
        if (i >= exercises.size()) {
            if ((i != exercises.size()) || (repeatCount <= 0)) {
                // INVISIBLE rather than GONE keeps the placeholder's space in the list, while the
                // player inside it is removed from layout.
                exerciseViewHolder.rootView.setVisibility(View.INVISIBLE);

                YouTubePlayerView youTubePlayerView;

                if ((youTubePlayerView = exerciseViewHolder.youTubePlayerView) == null) {
                    return;
                }

                ViewKt.setVisible(youTubePlayerView, false);
            } else {
                YouTubePlayerView youTubePlayerView;

                if ((youTubePlayerView = exerciseViewHolder.youTubePlayerView) != null) {
                    ViewKt.setVisible(youTubePlayerView, false);
                }

                TextView textView;

                if ((textView = exerciseViewHolder.titleView) != null) {
                    // The repeat row reuses the exercise layout: the title becomes the repeat
                    // label and the duration becomes the pluralized count, with repeatCount passed
                    // both as the quantity and as the format argument.
                    textView.setText(activity.getString(R.string.repeat_the_pack));
                }

                TextView textView2;

                if ((textView2 = exerciseViewHolder.durationView) != null) {
                    textView2.setText(this
                            .activity
                            .getResources()
                            .getQuantityString(R.plurals.times, repeatCount, repeatCount));
                }

                ImageView imageView;

                if ((imageView = exerciseViewHolder.expandCollapseIcon) == null) {
                    return;
                }

                // The expand arrow is hidden on the repeat row.
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            final Exercise exercise = exercises.get(i);

            TextView textView;

            if ((textView = exerciseViewHolder.durationView) != null) {
                // For example, a duration of 100 gives 1.666..., which RoundingMode.UP rounds away
                // from zero to 1.7; a duration of 120 gives 2.0.
                double minutes = exercise.duration / 60.0;
                BigDecimal decimal = new BigDecimal(String.valueOf(minutes)).setScale(1, RoundingMode.UP);
                String text;
                // Drops the fractional part when it is zero
                if (decimal != null && (text = decimal.toString()) != null) {
                    // setScale(1) always leaves one fractional digit, so "2.0" splits into "2" and
                    // "0" and shows as "2", while "1.7" stays as it is.
                    if (Integer.parseInt((String) StringsKt.split(text, new char[]{'.'}, false, 0).get(1)) == 0) {
                        text = (String) StringsKt.split(text, new char[]{'.'}, false, 0).get(0);
                    }
                } else {
                    text = null;
                }
                textView.setText(this.activity.getString(R.string.minutes_short_hand, text));
            }

            TextView textView2;

            if ((textView2 = exerciseViewHolder.titleView) != null) {
                textView2.setText(exercise.title);
            }

            YouTubePlayerView youTubePlayerView;

            if ((youTubePlayerView = exerciseViewHolder.youTubePlayerView) != null) {
                // The inline player is shown only while the exercise is expanded, so a recycled
                // holder takes on the state of its new exercise.
                ViewKt.setVisible(youTubePlayerView, exercise.expanded);
            }

            YouTubePlayerView youTubePlayerView2;

            if ((youTubePlayerView2 = exerciseViewHolder.youTubePlayerView) != null) {
                // one listener a row, for the exercise bound now: each listener on the player opens the video
                if (exerciseViewHolder.fullScreenListener != null) {
                    youTubePlayerView2.removeFullscreenListener(exerciseViewHolder.fullScreenListener);
                }
                exerciseViewHolder.fullScreenListener = new FullScreenListener(
                        this, exerciseViewHolder, exercise);
                youTubePlayerView2.addFullscreenListener(exerciseViewHolder.fullScreenListener);
            }

            ImageView imageView2;

            if ((imageView2 = exerciseViewHolder.expandCollapseIcon) != null) {
                // The arrow is shown only for a usable video: null, empty, and "null" in any
                // letter case all hide it.
                imageView2.setVisibility((exercise.video == null)
                        || Objects.equals(exercise.video.toLowerCase(), "null")
                        || Objects.equals(exercise.video, "")
                        ? View.INVISIBLE : View.VISIBLE);
            }

            View view;

            if ((view = exerciseViewHolder.topBarLayout) != null) {
                // Both click listeners capture this exercise and holder, and setOnClickListener
                // replaces the previous row's listener on each bind.
                view.setOnClickListener(new TopBarClickListener(this, exercise, exerciseViewHolder));
            }

            TextView textView3;

            if ((textView3 = exerciseViewHolder.descriptionView) != null) {
                textView3.setOnClickListener(new ToggleClickListener(this, exercise, exerciseViewHolder));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View rootView = activity
                .getLayoutInflater()
                .inflate(R.layout.exercise_item_layout, parent, false);
        ExerciseViewHolder exerciseViewHolder = new ExerciseViewHolder(rootView);
        // The new holder's player view observes the adapter's lifecycle; holders are recycled, so
        // this runs once per holder and not on each bind.
        this.lifecycle.addObserver(exerciseViewHolder.youTubePlayerView);
        return exerciseViewHolder;
    }

    public PackAdapter(final PackActivity activity, final List<Exercise> exercises,
                       final Lifecycle lifecycle, final int repeatCount) {
        this.activity = activity;
        this.exercises = exercises;
        this.lifecycle = lifecycle;
        this.repeatCount = repeatCount;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the repeat entry when repeatCount > 0. Totals from 2 to 6 are raised to
        // 7: for example, 3 exercises plus a repeat row give 4, which becomes 7. Totals of 0, 1,
        // or 7 and more are left unchanged.
        int result = this.exercises.size() + (repeatCount > 0 ? 1 : 0);

        if ((result < 7) && (result > 1)) {
            result += 7 - result;
        }

        return result;
    }

    /**
     * Supplies strings, resources and the inflater, and is the activity that FullScreenListener
     * starts the fullscreen video from.
     */
    public final PackActivity activity;
    public final Lifecycle lifecycle;
    /**
     * Read by position on each bind; positions at or past its size are the repeat row or padding
     * rows.
     */
    public final List<Exercise> exercises;
    public final int repeatCount;

    /**
     * Holds a row's subviews. Any of them is null when the layout lacks that id, which is why the
     * adapter checks each one before use.
     */
    public static final class ExerciseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Equality, hash and text use only rootView, so two holders are equal exactly when they
         * wrap the same view.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ExerciseViewHolder) {
                    if (Objects.equals(this.rootView, ((ExerciseViewHolder) other).rootView)) {
                        return true;
                    }
                }

                return false;
            }

            return true;
        }

        public int hashCode() {
            View view;
            return (view = this.rootView) != null ? view.hashCode() : 0;
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ExerciseViewHolder(rootView=");
            stringBuilder.append(this.rootView);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        public final View rootView;
        public ImageView expandCollapseIcon;
        public TextView titleView;
        public TextView durationView;
        public View topBarLayout;
        public YouTubePlayerView youTubePlayerView;
        public TextView descriptionView;
        /**
         * The listener currently added to youTubePlayerView, kept so the next bind can remove it
         * before adding a new one.
         */
        public FullScreenListener fullScreenListener;

        public ExerciseViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.expandCollapseIcon = rootView.findViewById(R.id.expandCollapseIconImageView);
            this.titleView = rootView.findViewById(R.id.titleTextView);
            this.durationView = rootView.findViewById(R.id.durationTextView);
            this.topBarLayout = rootView.findViewById(R.id.topBarLayout);
            this.youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);
            this.descriptionView = rootView.findViewById(R.id.descriptionTextView);
        }
    }
}
