/*
 * until polls a condition for about 15 seconds, idling the main looper and sleeping 20 ms between
 * rounds. loaded uses it to wait until the loading view is gone or the error view shows.
 */
package com.lanretor.video.variety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

/** Runs the main looper, with short sleeps for the app's background threads, until done holds. */
final class Ui {

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs posted main-thread work, such as results handed back by background
            // threads, so the check sees them.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is tested only after a failed check, so a condition that turns true in
            // the last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not reach the awaited state");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the screen's list has loaded or its error view shows, and returns the screen. */
    static <T extends Activity> T loaded(T activity) throws InterruptedException {
        final View listLoading = activity.findViewById(R.id.listview_loading);
        final View error = activity.findViewById(R.id.listview_error);
        until(() -> listLoading.getVisibility() == View.GONE || error.getVisibility() == View.VISIBLE);
        return activity;
    }
}
