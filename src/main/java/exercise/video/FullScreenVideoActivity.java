/*
 * Plays one video fullscreen and hands the last playback second back to its caller. onCreate reads
 * the video string and start second from the intent, hides the system bars and registers a player
 * listener. Once the player is ready, an id is cut from the string and loaded at the start second.
 * onCurrentSecond keeps playbackPosition current, so Back or a switch to portrait finishes with
 * RESULT_OK and that second under "duration_extra". Views are looked up through a small cache
 * keyed by id.
 */
package exercise.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import collections.CollectionsKt;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

import jogging.workout.weightloss.R;

public final class FullScreenVideoActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // Returns the latest second reported by onCurrentSecond, or the start second if no tick
        // has arrived yet.
        Intent data = new Intent();
        data.putExtra("duration_extra", this.playbackPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning back to portrait ends fullscreen the same way Back does, with the same result.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent data = new Intent();
            data.putExtra("duration_extra", this.playbackPosition);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hides the system bars in sticky immersive mode
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_full_screen_video);
        String videoUrl = getIntent().getStringExtra("video_extra");
        // Defaults to 0 when the caller passed no start second; it is also the value returned if
        // playback never reports a second.
        this.playbackPosition = getIntent().getFloatExtra("duration_extra", 0.0f);
        // Registering the view as a lifecycle observer lets the player receive this activity's
        // lifecycle events.
        getLifecycle().addObserver((YouTubePlayerView) findCachedView(R.id.youtube_player_view));
        ((YouTubePlayerView) findCachedView(R.id.youtube_player_view)).matchParent();
        YouTubePlayerView video = (YouTubePlayerView) findCachedView(R.id.youtube_player_view);
        EmptyPlayerListener emptyListener = new EmptyPlayerListener();

        // The player's own fullscreen button gets a listener that does nothing, since this
        // activity already fills the screen.
        video.addFullscreenListener(emptyListener);

        YouTubePlayerListener playerListener = new YouTubePlayerListener() {
            @Override
            public void onReady(final YouTubePlayer youTubePlayer) {
                // Stored so onPause can pause playback; the field stays null until this callback
                // runs.
                FullScreenVideoActivity.this.youTubePlayer = youTubePlayer;
                if (videoUrl != null) {
                    // Extracts the video id from the URL
                    List list;
                    String id;
                    // This check is case-sensitive. For a string like "watch?v=ID&t=5", the text
                    // after the last "v=" is "ID&t=5", and the part before the first "&" gives
                    // "ID".
                    if (StringsKt.contains(videoUrl, "youtube", false)) {
                        list = StringsKt.split((CharSequence) CollectionsKt.last(StringsKt.split(videoUrl, new String[]{"v="}, false, 0)),
                                new String[]{"&"}, false, 0);
                        id = (String) list.get(0);
                    } else if (!StringsKt.contains(videoUrl, "", false)) {
                        id = "";
                    } else {
                        // Otherwise the last "/" segment is taken and cut at "&", so "host/ID&x=1"
                        // becomes "ID".
                        list = StringsKt.split((CharSequence) CollectionsKt.last(StringsKt.split(videoUrl, new String[]{"/"}, false, 0)),
                                new String[]{"&"}, false, 0);
                        id = (String) list.get(0);
                    }
                    // Loads the video starting at the start second read from the intent.
                    youTubePlayer.loadVideo(id, FullScreenVideoActivity.this.playbackPosition);
                }
            }

            @Override
            public void onStateChange(final YouTubePlayer youTubePlayer, final PlayerConstants.PlayerState state) {
            }

            @Override
            public void onPlaybackQualityChange(final YouTubePlayer youTubePlayer, final PlayerConstants.PlaybackQuality playbackQuality) {
            }

            @Override
            public void onPlaybackRateChange(final YouTubePlayer youTubePlayer, final PlayerConstants.PlaybackRate playbackRate) {
            }

            @Override
            public void onCurrentSecond(final YouTubePlayer youTubePlayer, float second) {
                // Updated on every tick, so the result sent on Back or rotation carries the
                // current second.
                FullScreenVideoActivity.this.playbackPosition = second;
            }

            @Override
            public void onError(final YouTubePlayer youTubePlayer, final PlayerConstants.PlayerError error) {
            }

            @Override
            public void onApiChange(final YouTubePlayer youTubePlayer) {
            }

            @Override
            public void onVideoDuration(final YouTubePlayer youTubePlayer, final float duration) {
            }

            @Override
            public void onVideoId(final YouTubePlayer youTubePlayer, final String videoId) {
            }

            @Override
            public void onVideoLoadedFraction(final YouTubePlayer youTubePlayer, float fraction) {
            }
        };

        video.addYouTubePlayerListener(playerListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        YouTubePlayer youTubePlayer;
        // The player is null until onReady, so a pause before then is skipped.
        if ((youTubePlayer = this.youTubePlayer) != null) {
            youTubePlayer.pause();
        }
    }

    /**
     * Looks a view up once per id and keeps it in viewCache, so later calls return the cached
     * view. A null lookup is stored too, but it is looked up again next time because get returns
     * null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View forInt = (View) this.viewCache.get(id);
        if (forInt == null) {
            forInt = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), forInt);
        }
        return forInt;
    }

    public YouTubePlayer youTubePlayer;
    /**
     * Holds a position in seconds: seeded from the intent, advanced by onCurrentSecond and
     * returned on finish.
     */
    public float playbackPosition;
    /**
     * Created lazily by findCachedView; its keys are boxed view ids.
     */
    public HashMap viewCache;
}
