/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
 * registry here serves: a horizontal RecyclerView that shows one item at a time and snaps to it,
 * with the members the app calls (ScrollListener, OnItemChangedListener, the add methods for
 * each, getCurrentItem()).
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DiscreteScrollView extends RecyclerView {
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentItem;
    private int notifiedItem = NO_POSITION;

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This is a plain LinearLayoutManager that a later setLayoutManager call can replace; the
        // library uses its own layout manager and throws when another one is set.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                ViewHolder current = findViewHolderForAdapterPosition(currentItem);
                if (current == null || getWidth() == 0) {
                    return;
                }
                // Share of a page the current item has moved left (positive) or right (negative).
                float offset = Math.max(-1f, Math.min(1f, -current.itemView.getLeft() / (float) getWidth()));
                int newPosition = offset >= 0 ? currentItem + 1 : currentItem - 1;
                ViewHolder newHolder = findViewHolderForAdapterPosition(newPosition);
                for (ScrollListener listener : scrollListeners) {
                    listener.onScroll(offset, currentItem, newPosition, current, newHolder);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(getLayoutManager());
                    if (snapped != null) {
                        currentItem = getChildAdapterPosition(snapped);
                        notifyCurrentItem();
                    }
                }
            }
        });
    }

    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        notifyCurrentItem();
    }

    /**
     * Tells the listeners once each time the current item has changed and its view is laid out.
     */
    private void notifyCurrentItem() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        if (holder != null && currentItem != notifiedItem) {
            notifiedItem = currentItem;
            for (OnItemChangedListener listener : itemChangedListeners) {
                listener.onCurrentItemChanged(holder, currentItem);
            }
        }
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T currentHolder, int adapterPosition);
    }
}
