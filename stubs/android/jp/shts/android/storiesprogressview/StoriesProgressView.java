/*
 * Fills one horizontal ProgressBar per story by posting a tick on the main-thread Handler every 50
 * ms, each adding TICK to elapsed and setting the current bar to elapsed*1000/storyDuration;
 * reaching the duration calls next(), which starts the following bar after onNext or sets
 * isComplete and calls onComplete, while pause() only removes the pending tick.
 */
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jp.shts.android.storiesprogressview.StoriesProgressView (com.github.shts:StoriesProgressView, not
 * served by any registry here): a row of segment bars that fill one by one over the story duration, calling
 * back onNext, onPrev and onComplete. Only the members the app calls.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;
    private static final long TICK = 50;

    private final List<ProgressBar> progressBars = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK;
            progressBars.get(current).setProgress((int) Math.min(MAX, elapsed * MAX / storyDuration));
            if (elapsed >= storyDuration) {
                next();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };
    private StoriesListener storiesListener;
    private long storyDuration = 2000L;
    private long elapsed;
    private int current = -1;
    private boolean isComplete;
    private boolean isPaused;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        removeAllViews();
        progressBars.clear();
        for (int i = 0; i < storiesCount; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(4, 0, 4, 0);
            addView(bar, lp);
            progressBars.add(bar);
        }
    }

    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories() {
        startStories(0);
    }

    /** Fills the bars before {@code from} and starts the bar at {@code from}. */
    public void startStories(int from) {
        for (int i = 0; i < progressBars.size(); i++) {
            progressBars.get(i).setProgress(i < from ? MAX : 0);
        }
        if (from < progressBars.size()) {
            start(from);
        }
    }

    /** Fills the current bar and moves on to the next one (or completes). */
    public void skip() {
        if (isComplete || current < 0) return;
        progressBars.get(current).setProgress(MAX);
        next();
    }

    /** Empties the current bar and moves back one (or restarts the first). */
    public void reverse() {
        if (isComplete || current < 0) return;
        if (storiesListener != null) storiesListener.onPrev();
        progressBars.get(current).setProgress(0);
        start(Math.max(current - 1, 0));
    }

    public void pause() {
        isPaused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!isPaused) return;
        isPaused = false;
        if (!isComplete && current >= 0) handler.postDelayed(tick, TICK);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
    }

    private void start(int index) {
        handler.removeCallbacks(tick);
        current = index;
        elapsed = 0;
        progressBars.get(index).setProgress(0);
        if (!isPaused) handler.postDelayed(tick, TICK);
    }

    private void next() {
        handler.removeCallbacks(tick);
        if (current + 1 < progressBars.size()) {
            if (storiesListener != null) storiesListener.onNext();
            start(current + 1);
        } else {
            isComplete = true;
            if (storiesListener != null) storiesListener.onComplete();
        }
    }
}
