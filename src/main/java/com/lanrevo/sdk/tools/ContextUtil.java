package com.lanrevo.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

/**
 * Context and storage lookups. The context is the application context of the activity that
 * ActivityUtil holds, so it is null until an activity has been registered.
 */
public class ContextUtil {

    public static Context getApplicationContext() {
        Activity activity = ActivityUtil.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        return activity.getApplicationContext();
    }

    // Mounted read-only still counts as available.
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    // The app's own folder on external storage, writable without a permission.
    public static String getExternalStoragePath() {
        return getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getDownloadCachePath() {
        return getApplicationContext().getCacheDir().getAbsolutePath();
    }
}
