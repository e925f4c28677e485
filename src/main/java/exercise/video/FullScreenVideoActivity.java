package exercise.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import e.h_2;

import java.util.HashMap;
import java.util.List;

import jogging.workout.weightloss.R;

public final class FullScreenVideoActivity extends h_2 {
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("duration_extra", this.playbackPosition);
        setResult(-1, data);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 1) {
            Intent data = new Intent();
            data.putExtra("duration_extra", this.playbackPosition);
            setResult(-1, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View view;
        // Hides the system bars in sticky immersive mode
        (view = window.getDecorView()).setSystemUiVisibility(5894);
        setContentView(R.layout.activity_full_screen_video);
        String videoUrl = getIntent().getStringExtra("video_extra");
        this.playbackPosition = getIntent().getFloatExtra("duration_extra", 0.0f);
        r_3.a((YouTubePlayerView) findCachedView(R.id.youtube_player_view));
        ((YouTubePlayerView) findCachedView(R.id.youtube_player_view)).b.t_3.c();
        YouTubePlayerView video = (YouTubePlayerView) findCachedView(R.id.youtube_player_view);
        EmptyPlayerListener emptyListener = new EmptyPlayerListener();

        video.q.a(emptyListener);

        f9.d_2 videoId = new f9.d_2() {
            @Override
            public void g(final e9.e_2 youTubePlayer) {
                FullScreenVideoActivity.this.youTubePlayer = youTubePlayer;
                if (videoUrl != null) {
                    // Extracts the video id from the URL
                    List list;
                    String id;
                    if (ya.h_2.g(videoUrl, "youtube", false, 2)) {
                        list = ya.h_2.r((CharSequence) la.f_2.B(ya.h_2.r(videoUrl, new String[]{""}, false, 0, 6)),
                                new String[]{"&"}, false, 0, 6);
                        id = (String) list.get(0);
                    } else if (!ya.h_2.g(videoUrl, "", false, 2)) {
                        id = "";
                    } else {
                        list = ya.h_2.r((CharSequence) la.f_2.B(ya.h_2.r(videoUrl, new String[]{"/"}, false, 0, 6)),
                                new String[]{"&"}, false, 0, 6);
                        id = (String) list.get(0);
                    }
                    youTubePlayer.g(id, FullScreenVideoActivity.this.playbackPosition);
                }
            }

            @Override
            public void p(final e9.e_2 youTubePlayer, final e9.d_2 state) {
            }

            @Override
            public void r(final e9.e_2 youTubePlayer, final e9.a_2 playbackQuality) {
            }

            @Override
            public void s(final e9.e_2 youTubePlayer, final e9.b_2 playbackRate) {
            }

            @Override
            public void o(final e9.e_2 youTubePlayer, float second) {
                FullScreenVideoActivity.this.playbackPosition = second;
            }

            @Override
            public void m(final e9.e_2 youTubePlayer, final e9.c_2 error) {
            }

            @Override
            public void c(final e9.e_2 youTubePlayer) {
            }

            @Override
            public void k(final e9.e_2 youTubePlayer, final float duration) {
            }

            @Override
            public void e(final e9.e_2 youTubePlayer, final String videoId) {
            }

            @Override
            public void n(final e9.e_2 youTubePlayer, float fraction) {
            }
        };

        video.b.getYouTubePlayer$core_release().f(videoId);
    }

    @Override
    public void onPause() {
        super.onPause();
        e9.e_2 youTubePlayer;
        if ((youTubePlayer = this.youTubePlayer) != null) {
            youTubePlayer.a();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View forInt = (View) this.viewCache.get(id);
        if (forInt == null) {
            forInt = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), forInt);
        }
        return (View) forInt;
    }

    public e9.e_2 youTubePlayer;
    public float playbackPosition;
    public HashMap viewCache;
}
