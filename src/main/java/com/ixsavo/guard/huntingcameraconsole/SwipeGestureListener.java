package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a horizontal fling into navigation. In the gallery a fling to the right opens the camera
 * list, and in mode "both" (a camera with SMS enabled) a fling to the left opens that camera's SMS
 * list; mode "toright" acts on right flings only. In the SMS list a fling either way closes it.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Read by the gallery's ItemTouchHelper callback as its isLongPressDragEnabled; false, so a
     * long press on a picture opens its menu instead of starting a drag.
     */
    static boolean longPressDragEnabled = false;

    private final Context context;
    private final String mode;

    public SwipeGestureListener(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * The SMS list scrolls itself and must keep the down event; the gallery's touch area has to
     * claim it to receive the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return !(context instanceof ShowSmsActivity);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Mostly vertical or very short moves are scrolls, not swipes.
        if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < ViewConfiguration.get(context).getScaledTouchSlop()) {
            return false;
        }
        if (context instanceof ShowSmsActivity) {
            ((Activity) context).finish();
            return true;
        }
        PhotogalleryView gallery = (PhotogalleryView) context;
        if (dx > 0) {
            gallery.slidingPane.openPane();
        } else if (mode.equals("both")) {
            gallery.startActivity(new Intent(gallery, ShowSmsActivity.class).putExtra("pphone", gallery.lastPhone).putExtra("camtype", gallery.cameraType));
        } else {
            return false;
        }
        return true;
    }
}
