/*
 * Fullscreen listener whose enter and exit callbacks do nothing, so adding it to a player view
 * adds no fullscreen behaviour.
 */
package exercise.video;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyPlayerListener implements FullscreenListener {
    @Override
    public void onExitFullscreen() {
    }

    @Override
    public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
    }
}
