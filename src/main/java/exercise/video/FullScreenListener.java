package exercise.video;

import android.content.Intent;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.settings.Exercise;

import f9.c_2;

import walking.workout.weightloss.pack_activity.PackActivity;

public final class FullScreenListener implements c_2 {
    @Override
    public void f() {
        PackActivity activity = this.adapter.activity;
        YouTubePlayerView youTubePlayerView = this.holder.youTubePlayerView;
        String video = this.exercise.video;
        Float position = 0.0F;
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra("video_extra", video);
        intent.putExtra("duration_extra", position);
        if (youTubePlayerView != null) {
            youTubePlayerView.b.t_3.d();
        }
    }

    @Override
    public void a() {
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
