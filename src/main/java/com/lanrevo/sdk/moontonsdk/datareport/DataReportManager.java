/*
 * Validates analytics events in Java and forwards them as JSON strings to native code. A lazily
 * created singleton holds the debug flag. initApp records the current activity and passes the app
 * key and channel to native code. send checks the basic map for the required keys, converts both
 * maps with JsonUtil.MapToJson and calls nativeSend. Failing native calls are caught and logged
 * only in debug mode.
 */
package com.lanrevo.sdk.moontonsdk.datareport;

import android.app.Activity;
import android.util.Log;

import com.lanrevo.sdk.tools.ActivityUtil;
import com.lanrevo.sdk.tools.JsonUtil;

import java.util.HashMap;

public class DataReportManager {

    private final String TAG = "DataReport";

    private boolean mDebug = false;

    private static DataReportManager mInstance=null;
    public static DataReportManager getInstance() {
        if(null == mInstance) {
            mInstance = new DataReportManager();
        }
        return mInstance;
    }

    private DataReportManager() {
    }

    public void setDebug(boolean debug)
    {
        mDebug = debug;
        try {
            nativeSetDebug(debug);
        }
        catch (Throwable th) {
            if(mDebug)Log.e(TAG, "setDebug, Throwable: " + th.toString());
        }
    }

    public void initApp(Activity activity, String appKey, String channel) {

        if (null == appKey) {
            appKey = "";
        }

        if (null == channel) {
            channel = "";
        }

        ActivityUtil.getInstance().setCurrentActivity(activity);

        try {
            nativeInitApp(appKey, channel);
        }
        catch (Throwable th) {
            if(mDebug)Log.e(TAG, "initApp, Throwable: " + th.toString());
        }
    }

    public void send(HashMap<String, String> basicInfoMap, HashMap<String, String> extraInfoMap) {

        // Validation errors are logged regardless of mDebug and drop the event. The basic map must
        // be non-empty and contain event, roleid and usercreatetime, although the values under
        // those keys are not checked.
        if(null== basicInfoMap || basicInfoMap.isEmpty())
        {
            Log.e(TAG, "send, basicInfoMap is null or empty");
            return;
        }

        if(false==basicInfoMap.containsKey("event"))
        {
            Log.e(TAG, "send, Must have key: event");
            return;
        }

        if(false==basicInfoMap.containsKey("roleid"))
        {
            Log.e(TAG, "send, Must have key: roleid");
            return;
        }

        if(false==basicInfoMap.containsKey("usercreatetime"))
        {
            Log.e(TAG, "send, Must have key: usercreatetime");
            return;
        }

        String baseJson = JsonUtil.MapToJson(basicInfoMap);
        if(null == baseJson || baseJson.isEmpty())
        {
            Log.e(TAG, "send, can not parse basicInfoMap");
            return;
        }

        // Unlike the basic map, the extra map never stops sending: a null result from MapToJson
        // becomes an empty string.
        String extraJson = JsonUtil.MapToJson(extraInfoMap);
        if(null == extraJson)
        {
            extraJson = "";
        }

        try {
            nativeSend(baseJson, extraJson);
        }
        catch (Throwable th) {
            if(mDebug)Log.e(TAG, "send, Throwable: " + th.toString());
        }
    }

    private static native void nativeSetDebug(boolean debug);
    private static native void nativeInitApp(String appKey, String channel);
    private static native void nativeSend(String baseJson, String extraJson);
}
