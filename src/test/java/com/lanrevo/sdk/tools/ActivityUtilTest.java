/*
 * Checks ActivityUtil's dialog and UI-thread helpers under Robolectric. One test shows a dialog
 * and reads its title and message back. The other posts a task from a second thread, with and
 * without a current activity. It checks that the task runs only once the main looper is idled, and
 * that it then runs on the main thread.
 */
package com.lanrevo.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    @Test
    public void showAlertDialogShowsTitleAndContent() {
        ActivityUtil.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());

        ActivityUtil.getInstance().ShowAlertDialog("Title", "Content");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Content", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void taskFromAnotherThreadRunsOnTheUiThread() throws Exception {
        // Runs with an activity and then with none, so both paths must queue the task on the main
        // looper.
        ActivityUtil.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertTaskFromAnotherThreadRunsOnTheUiThread();

        ActivityUtil.getInstance().setCurrentActivity(null);
        assertTaskFromAnotherThreadRunsOnTheUiThread();
    }

    private void assertTaskFromAnotherThreadRunsOnTheUiThread() throws Exception {
        // Holds the result for the anonymous task, which can only capture final variables.
        final AtomicBoolean ranOnMain = new AtomicBoolean();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                ranOnMain.set(Looper.getMainLooper().isCurrentThread());
            }
        };

        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.getInstance().runTaskOnUIThread(task);
            }
        });
        caller.start();
        caller.join();
        // Still false because the task is queued, not run, until the main looper is idled.
        assertFalse(ranOnMain.get());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the queued task, which now finds itself on the main thread.
        assertTrue(ranOnMain.get());
    }
}
