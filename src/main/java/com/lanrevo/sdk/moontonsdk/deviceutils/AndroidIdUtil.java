/*
 * Hands the activity to Util.getAndroidId, which gives the Android ID, or null if the read fails.
 */
package com.lanrevo.sdk.moontonsdk.deviceutils;

import android.app.Activity;

public class AndroidIdUtil {

    public static String getAndroidId(Activity activity) {
        return Util.getAndroidId(activity);
    }
}
