/*
 * Runs the app's first screens under Robolectric and prints them as indented view trees. `main`
 * runs the nested `Screen` test through JUnit, prints each failure's trace and turns the outcome
 * into the exit code. The test sets up the first activity and lets the main looper run its queued
 * work. It then prints the window and any dialog still showing, and does the same for the next
 * activity the first one started by class.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric, its host here: runs the launcher activity and prints what
 * the screen shows. README: mvn -q -B test-compile exec:java (see there).
 */
public class StartApp {

    public static void main(String[] args) {
        // Set before `runClasses`, because Robolectric reads this property when it loads the
        // Android framework jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when every test passed. A failed run gives 1, after its traces
        // are printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() {
            Activity activity = Robolectric.buildActivity(PhotogalleryView.class).setup().visible().get();
            // Queued main-looper work, such as the billing stub's answers, runs now, so the screen
            // is printed in its settled state.
            ShadowLooper.idleMainLooper();
            show(activity);
            // With no camera yet, the start opens the add-camera screen over the gallery.
            // (The system's permission request comes first; it shows nothing of the app's.)
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Intents with no component cannot be built into an activity here, so they are
            // skipped. A null intent means none are left.
            while (next != null && next.getComponent() == null) {
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                try {
                    // The intent is passed in, so the new activity's `getIntent()` sees its
                    // extras.
                    show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().visible().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private static void show(Activity activity) {
            // The activity's own start may have posted more work, so the looper is drained again
            // before printing.
            ShadowLooper.idleMainLooper();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed, so only a showing one is printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }

        private static void print(View view, String indent) {
            // A view that is invisible or gone is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            try {
                // Views with no id (`getId() <= 0`) get no name. A generated id has no resource
                // entry, so the lookup throws and the name is left out.
                id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            } catch (Exception ignored) {
                // an id without a name
            }
            String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Each level adds two spaces. A child of the decor view prints at "  ", and
                    // its children print at "    ".
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
