/*
 * Lets the user drag a view over the fragment's list and drop it on a row. While the finger moves,
 * the view follows it, the icon of the row under the touch is dimmed, and that row's name is
 * remembered. On release the view animates back, and if a row was chosen, its name is stored as
 * owner.selectedFolder and a confirmation appears. Pressing OK there opens a folder picker through
 * $56$1. Hit-testing relies on owner.rowBounds, where index 1 and index 2 of each entry are a
 * row's lower and upper Y limits. These are matched to list children by position.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$56 implements View.OnTouchListener {

    /**
     * This is the position at touch-down, which the release animation restores.
     */
    private float originalX;
    private float originalY;
    /**
     * This is the offset between the view and the finger, kept so the view moves with the finger
     * rather than jumping to it.
     */
    private float dragStartX;
    private float dragStartY;
    /**
     * An empty string means no row is chosen; it is reset after each release.
     */
    private String selectedName;

    final PhotogalleryCoverFragment owner;


    PhotogalleryCoverFragment$56(PhotogalleryCoverFragment owner) {
        this.owner = owner;
        selectedName = "";
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                originalX = view.getX();
                originalY = view.getY();
                dragStartX = view.getX() - event.getRawX();
                dragStartY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The view is shifted up and left by a third of its size; for a view 90 px wide,
                // it sits 30 px left of the plain drag position.
                view.animate()
                        .x(event.getRawX() + dragStartX - view.getWidth() / 3)
                        .y(event.getRawY() + dragStartY - view.getHeight() / 3)
                        .setDuration(0)
                        .start();
                // Highlight the list entry the dragged view is currently over
                for (int i = 0; i < owner.rowBounds.size(); i++) {
                    // The test uses a point 100 px above the finger. For example, rawY 600 checks
                    // 500, which matches a row whose limits are 450 and 550.
                    if ((event.getRawY() - 100 > owner.rowBounds.get(i)[1]) && (event.getRawY() - 100 < owner.rowBounds.get(i)[2])) {
                        owner.listView.getChildAt(i).findViewById(R.id.imageView33).setAlpha(0.5f);
                        // If several rows match, the last one wins. The name stays set even after
                        // the finger leaves every row, until release.
                        selectedName = ((TextView) owner.listView.getChildAt(i).findViewById(R.id.textView137)).getText().toString();
                    } else {
                        // Failures here, such as getChildAt returning null for an entry with no
                        // visible child, are ignored so the drag continues.
                        try {
                            owner.listView.getChildAt(i).findViewById(R.id.imageView33).setAlpha(1f);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // This holds when moves happened but the finger ends where it went down. The view
                // then sits exactly at the original position minus a third of its size, and the
                // hint toast is shown.
                if ((view.getX() == originalX - view.getWidth() / 3) && (view.getY() == originalY - view.getHeight() / 3)) {
                    Toast.makeText(owner.getActivity(), owner.getString(R.string.usbclick), Toast.LENGTH_LONG).show();
                }
                // Every visible row's icon is restored to full opacity, whatever was dimmed during
                // the drag.
                for (int i = 0; i < owner.listView.getChildCount(); i++) {
                    if (owner.listView.getChildAt(i) != null)
                        owner.listView.getChildAt(i).findViewById(R.id.imageView33).setAlpha(1f);
                }
                // The view returns to its touch-down position over 100 ms.
                view.animate()
                        .x(originalX)
                        .y(originalY)
                        .setDuration(100)
                        .start();
                // The chosen name is kept in owner.selectedFolder for use after the picker started
                // by $56$1 returns.
                if (!selectedName.isEmpty()) {
                    owner.selectedFolder = selectedName;
                    new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setMessage(owner.getString(R.string.copyusbtitle2, selectedName))
                            .setPositiveButton(R.string.Ok, new PhotogalleryCoverFragment$56$1(this))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
                selectedName = "";
                break;

            default:
                // Other actions are not consumed, so they return false instead of reaching the
                // true below.
                return false;
        }
        return true;
    }
}
