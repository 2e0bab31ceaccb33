/*
 * Builds the motion grid once the container has a height. It scales the given item size by the
 * container height divided by scaleFactor and creates a MotionItemAdapter with columnCount ×
 * rowCount cells. It then sizes the grid and posts PhotoTrapRemoteControl$79$1 to highlight the
 * mask cells.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.Handler;
import android.view.ViewGroup;

final class PhotoTrapRemoteControl$79 implements Runnable
{
    final PhotoTrapRemoteControl remote;
    private int itemHeight;
    private int itemWidth;
    private double scaleFactor;

    PhotoTrapRemoteControl$79(final PhotoTrapRemoteControl remote, final double scaleFactor, final int itemWidth, final int itemHeight) {
        this.remote = remote;
        this.scaleFactor = scaleFactor;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public final void run() {
        // n is the scale ratio; for example, container height 600 with scaleFactor 300 gives n =
        // 2, so a 40×30 item becomes an 80×60 cell.
        final double n = this.remote.containerView.getHeight() / this.scaleFactor;
        this.remote.gridAdapter = new MotionItemAdapter(this.remote, this.remote.columnCount * this.remote.rowCount, (int)(this.itemWidth * n), (int)(this.itemHeight * n));
        this.remote.gridView.setAdapter(this.remote.gridAdapter);
        this.remote.gridView.setNumColumns(this.remote.columnCount);
        final ViewGroup.LayoutParams layoutParams = this.remote.gridView.getLayoutParams();
        // The width is the scaled item width times the column count, so with the numbers above and
        // 8 columns it is 640.
        layoutParams.width = (int)(n * this.itemWidth * this.remote.columnCount);
        // The height is forced to the container height only when vertical is set and orientation
        // is 1; otherwise the existing layout height is kept.
        if (this.remote.vertical && this.remote.orientation == 1) {
            layoutParams.height = this.remote.containerView.getHeight();
        }
        this.remote.gridView.setLayoutParams(layoutParams);
        // Highlighting is deferred 200 ms after the adapter is set, because
        // PhotoTrapRemoteControl$79$1 uses getChildAt, which only finds children already created.
        new Handler().postDelayed(new PhotoTrapRemoteControl$79$1(this), 200L);
    }
}
