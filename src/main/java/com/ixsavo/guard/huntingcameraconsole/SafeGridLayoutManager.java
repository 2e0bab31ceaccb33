package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager whose override of onLayoutChildren prints and drops any exception from the superclass call,
 * so the exception never reaches the caller.
 */
final class SafeGridLayoutManager extends GridLayoutManager {
    public SafeGridLayoutManager(Activity act, int columns) { super(act, columns); }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return true;
    }

    // Lays out children, swallowing any exception thrown during layout
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
