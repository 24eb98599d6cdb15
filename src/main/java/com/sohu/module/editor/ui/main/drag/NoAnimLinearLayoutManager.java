/*
 * Wraps LinearLayoutManager to tune scrolling and layout for the drag-sortable editor list. A
 * scroll that throws is swallowed: it counts as no movement, and a full adapter refresh is posted
 * for the next animation frame. findLastVisibleItemPosition sets a one-shot flag that makes the
 * next getPaddingBottom call return 0. Predictive item animations are turned off, and scrolls to a
 * child that is not focused are trimmed by 56dp at each end.
 */
package com.sohu.module.editor.ui.main.drag;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;

public class NoAnimLinearLayoutManager extends LinearLayoutManager {
    /**
     * This is a one-shot flag. It is set by findLastVisibleItemPosition and cleared by the next
     * getPaddingBottom call, whichever caller makes it.
     */
    private boolean suppressPadding;

    public NoAnimLinearLayoutManager(Context context) {
        super(context);
    }

    public NoAnimLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoAnimLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private RecyclerView.Adapter adapter;

    /**
     * Without an adapter, a failed scroll is only logged and no refresh is scheduled.
     */
    public NoAnimLinearLayoutManager setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            if (adapter != null) {
                // The refresh is posted rather than run directly, so it happens outside the scroll
                // pass that failed. Its own exceptions are also caught.
                postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // Reporting 0 pixels consumed tells RecyclerView that the list did not move.
            return 0;
        }
    }

    @Override
    public int getPaddingBottom() {
        // Only one call returns 0. If the lookup below reads the bottom padding, the visible area
        // is taken to reach the list's full bottom edge. If it does not, some later, unrelated
        // call gets the 0.
        if(suppressPadding){
            suppressPadding = false;
            return 0;
        }
        return super.getPaddingBottom();
    }

    @Override
    public int findLastVisibleItemPosition() {
        suppressPadding = true;
        return super.findLastVisibleItemPosition();
    }


    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return super.getExtraLayoutSpace(state);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // When focusedChildVisible is true and the target is not the focused child, the rect is
        // shrunk by 56dp at the top and at the bottom before the scroll is worked out.
        if (focusedChildVisible && child != parent.getFocusedChild()) {
            rect.top += DensityUtils.dpToPx(parent.getContext(), 56f);
            rect.bottom -= DensityUtils.dpToPx(parent.getContext(), 56f);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Turning this off means layout runs in a single pass with no pre-layout for change
     * animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
