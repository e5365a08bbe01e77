/*
 * Checks the core manager under Robolectric. A debug run of init, update and pause calls must log
 * nothing under the manager's tag and must register the activity with ActivityUtil. ContextUtil's
 * storage answers must follow the emulated external storage state.
 */
package com.lanrevo.sdk.moontonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.lanrevo.sdk.tools.ActivityUtil;
import com.lanrevo.sdk.tools.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LanrevoSDKManagerTest {

    /**
     * The tag the manager logs under. An empty log for it is the test's sign that no call failed.
     */
    private static final String TAG = "LanrevoSDKManager";

    @Test
    public void nativeCallsArriveWithoutThrowableInDebug() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        LanrevoSDKManager manager = LanrevoSDKManager.getInstance();
        manager.setDebug(true);
        manager.setLogLevel(3);
        // Null game name and version show that init accepts them.
        manager.initApp(activity, null, null);
        manager.update(0.016f);
        manager.onApplicationPause(true);
        manager.onApplicationPause(false);

        assertSame(activity, ActivityUtil.getInstance().getCurrentActivity());
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }

    @Test
    public void readWritePathFollowsExternalStorageState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the activity, which is where ContextUtil gets its application context.
        LanrevoSDKManager.getInstance().initApp(activity, "game", "1.0");

        // Set after init and read again on each ContextUtil call, so a change mid-test is seen at
        // once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(ContextUtil.isExternalStorageAvailable());
        assertFalse(ContextUtil.isExternalStorageReadOnly());
        File external = new File(ContextUtil.getExternalStoragePath());
        // The path must exist and be writable, not merely be returned.
        assertTrue(external.isDirectory() && external.canWrite());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), external.getAbsolutePath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(ContextUtil.isExternalStorageAvailable());
        assertTrue(ContextUtil.isExternalStorageReadOnly());

        // With storage removed, external storage is not available, but the cache path lies in
        // internal storage and is unaffected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(ContextUtil.isExternalStorageAvailable());
        assertEquals(activity.getCacheDir().getAbsolutePath(), ContextUtil.getDownloadCachePath());
    }
}
