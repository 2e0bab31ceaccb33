/*
 * Highlights the stored motion mask on the grid built by PhotoTrapRemoteControl$79, which posts
 * this task with a delay after setting the adapter. Each mask cell's grid child is made fully
 * opaque.
 */
package com.ixsavo.guard.huntingcameraconsole;

final class PhotoTrapRemoteControl$79$1 implements Runnable
{
    private PhotoTrapRemoteControl$79 owner;
    
    PhotoTrapRemoteControl$79$1(final PhotoTrapRemoteControl$79 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        String[] split;
        // The mask is chosen by scale in the same way it is saved: "8" uses mask8, and anything
        // else uses mask16.
        if (this.owner.remote.scale.equals("8")) {
            split = this.owner.remote.mask8.split(";");
        }
        else {
            split = this.owner.remote.mask16.split(";");
        }
        // every entry after the first is an "x,y" cell of the mask; highlight that cell
        for (int i = 1; i < split.length; ++i) {
            try {
                // The child index is x plus y times columnCount; for example, "3,2" with 8 columns
                // gives child 3 + 16 = 19.
                this.owner.remote.gridView.getChildAt(Integer.valueOf(split[i].substring(0, split[i].indexOf(","))) + Integer.valueOf(split[i].substring(split[i].indexOf(",") + 1)) * this.owner.remote.columnCount).setAlpha(1.0f);
            }
            catch (Exception ex) {
                // A malformed entry, or a cell that getChildAt does not return, throws here; it is
                // logged and skipped, and the loop goes on with the next entry.
                ex.printStackTrace();
            }
        }
    }
}
