package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for com.yarolegovich:discrete-scrollview's DiscreteScrollView, which no registry here
 * serves: a horizontal RecyclerView that snaps the item nearest its centre to the centre and
 * reports the current item to its listeners (scroll start, scroll, scroll end, current item
 * changed). Only the members this app calls.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper = new LinearSnapHelper();
    private int currentPosition = NO_POSITION;
    /** Reported as the current item once it is laid out in the centre. */
    private int pendingPosition = 0;
    private int scrollState = SCROLL_STATE_IDLE;
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager is a plain horizontal LinearLayoutManager, and callers can still swap
        // it through setLayoutManager. The library's DiscreteScrollView instead uses its own
        // layout manager and throws IllegalArgumentException when any other one is set.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            // A child taking focus does not scroll the list: only scrolling changes the current item.
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, State state, View child, View focused) {
                return true;
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        int itemWidth = getChildCount() > 0 ? Math.max(1, getChildAt(0).getWidth()) : 1;
                        return Math.max(1, (int) Math.ceil(itemTransitionTimeMillis * Math.abs(dx) / (double) itemWidth));
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                    ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                            listener.onScrollStart(holder, currentPosition);
                        }
                    }
                }
                scrollState = newState;
                if (newState == SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(getLayoutManager());
                    if (snapView != null) {
                        ViewHolder holder = getChildViewHolder(snapView);
                        currentPosition = holder.getAdapterPosition();
                        for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                            listener.onScrollEnd(holder, currentPosition);
                        }
                        notifyCurrentItemChanged(holder, currentPosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View snapView = snapHelper.findSnapView(getLayoutManager());
                if (scrollState == SCROLL_STATE_IDLE || snapView == null) {
                    return;
                }
                float offset = (snapView.getLeft() + snapView.getWidth() / 2f - getWidth() / 2f) / Math.max(1, snapView.getWidth());
                for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                    listener.onScroll(offset, currentPosition, getChildAdapterPosition(snapView),
                            findViewHolderForAdapterPosition(currentPosition), getChildViewHolder(snapView));
                }
            }
        });
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    /** True lets a fling slide over several items; false moves one item per fling. */
    public void setSlideOnFling(boolean slideOnFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** Time a smooth scroll takes to move by one item. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        // Side padding of half the free width lets the first and last items reach the centre.
        final int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (side != getPaddingLeft()) {
            final int position = pendingPosition != NO_POSITION ? pendingPosition : Math.max(0, currentPosition);
            post(() -> {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                scrollToPosition(position);
            });
            return;
        }
        if (pendingPosition != NO_POSITION) {
            final ViewHolder holder = findViewHolderForAdapterPosition(pendingPosition);
            if (holder != null) {
                final int position = currentPosition = pendingPosition;
                pendingPosition = NO_POSITION;
                post(() -> notifyCurrentItemChanged(holder, position));
            }
        }
    }

    private void notifyCurrentItemChanged(ViewHolder holder, int position) {
        for (OnItemChangedListener listener : onItemChangedListeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }
}
