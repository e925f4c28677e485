/*
 * Opens a row's exercise video in FullScreenVideoActivity when the inline player asks for
 * fullscreen. The adapter, holder and exercise are captured when the row is bound. Entering
 * fullscreen starts the activity for a result with the video string and a start position, then
 * tells the inline player to leave fullscreen again.
 */
package exercise.video;

import android.content.Intent;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.settings.Exercise;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import walking.workout.weightloss.pack_activity.PackActivity;

public final class FullScreenListener implements FullscreenListener {
    @Override
    public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
        PackActivity activity = this.adapter.activity;
        YouTubePlayerView youTubePlayerView = this.holder.youTubePlayerView;
        String video = this.exercise.video;
        // The start position is always zero, so the fullscreen player loads the video from its
        // first second.
        Float position = 0.0F;
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra("video_extra", video);
        intent.putExtra("duration_extra", position);
        activity.startActivityForResult(intent, 0);
        // Invoking the callback returns the inline player to its normal state, because the video
        // now plays in the separate activity.
        if (youTubePlayerView != null) {
            exitFullscreen.invoke();
        }
    }

    @Override
    public void onExitFullscreen() {
    }

    public final PackAdapter adapter;
    public final PackAdapter.ExerciseViewHolder holder;
    public final Exercise exercise;

    public FullScreenListener(
            final PackAdapter adapter,
            final PackAdapter.ExerciseViewHolder holder,
            final Exercise exercise) {
        this.adapter = adapter;
        this.holder = holder;
        this.exercise = exercise;
    }
}
