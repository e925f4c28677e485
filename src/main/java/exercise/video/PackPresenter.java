/*
 * Holds a pack and the listener that receives it; PackPresenterOnCreateCoroutine delivers the pack
 * when it runs.
 */
package exercise.video;

import app.settings.Course;

public final class PackPresenter {
    public interface OnPackLoadedListener {
        void onPackLoaded(Course pack);
    }

    public OnPackLoadedListener listener;
    public final Course pack;

    public PackPresenter(final OnPackLoadedListener listener, final Course pack) {
        this.listener = listener;
        this.pack = pack;
    }
}
