/*
 * Wraps a native library behind a lazily created singleton. The private constructor loads the
 * library, and each public method forwards to one static native method inside a try/catch, so a
 * missing library or a failing native call is swallowed rather than thrown. Those failures are
 * logged only when debug is on. initApp records the current activity, works out a read/write
 * directory and hands it to native code before native initialisation runs.
 */
package com.lanrevo.sdk.moontonsdk;

import android.app.Activity;
import android.util.Log;

import com.lanrevo.sdk.tools.ActivityUtil;
import com.lanrevo.sdk.tools.ContextUtil;

/**
 * Java front for the native LanrevoSDK library. Every native call is wrapped, so a missing or
 * failed library is logged instead of thrown to the caller.
 */
public class LanrevoSDKManager {

    private static final String TAG = "LanrevoSDKManager";

    private boolean mDebug = false;
    private static LanrevoSDKManager mInstance = null;

    public static LanrevoSDKManager getInstance() {
        if(mInstance == null) {
            mInstance = new LanrevoSDKManager();
        }
        return mInstance;
    }

    private LanrevoSDKManager() {
        try {
            // A load failure is logged unconditionally, because mDebug is always false at this
            // point. Later native calls would then throw UnsatisfiedLinkError, which each wrapper
            // catches.
            System.loadLibrary("LanrevoSDK");
        }
        catch (Throwable th) {
            Log.e(TAG, "LanrevoSDKManager, Throwable: " + th.toString());
        }
    }

    public void setLogLevel(int loglevel) {
        try {
            nativeSetLogLevel(loglevel);
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "setLogLevel, Throwable: " + th.toString());
        }
    }

    public void setDebug(boolean debug)
    {
        // The flag is set before the native call, so a throw from nativeSetDebug(true) is already
        // logged.
        mDebug = debug;

        try {
            nativeSetDebug(debug);
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "setDebug, Throwable: " + th.toString());
        }
    }

    public void initApp(Activity activity, String appName, String newVersion) {
        // Null arguments become empty strings, so native code always receives non-null strings.
        if(null == appName) {
            appName = "";
        }

        if(null == newVersion) {
            newVersion = "";
        }

        // Records the activity in ActivityUtil before any native work runs.
        ActivityUtil.getInstance().setCurrentActivity(activity);

        // Runs before nativeInitApp, so native code already has its storage directory when it
        // initialises.
        initReadWritePath();

        try {
            nativeInitApp(appName, newVersion);
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "initApp, Throwable: " + th.toString());
        }
    }

    public void update(float delta) {
        try {
            nativeUpdate(delta);
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "update, Throwable: " + th.toString());
        }
    }

    public void onApplicationPause(boolean pause) {
        try {
            nativeOnApplicationPause(pause);
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "onApplicationPause, Throwable: " + th.toString());
        }
    }

    private void initReadWritePath() {
        String path = null;

        try {
            // External storage is used only when it is available and not read-only; otherwise the
            // download cache path is used. If either lookup throws, path stays null and nothing is
            // passed to native code.
            if(true == ContextUtil.isExternalStorageAvailable() && false == ContextUtil.isExternalStorageReadOnly()) {
                path = ContextUtil.getExternalStoragePath();
            }
            else {
                path = ContextUtil.getDownloadCachePath();
            }
        }
        catch (Throwable th) {
            if (mDebug)Log.e(TAG, "initReadWritePath, Throwable: " + th.toString());
        }

        if(path != null)
        {
            // An empty path is skipped too, so native code only ever receives a non-empty
            // directory.
            if(!path.isEmpty()) {
                try {
                    nativeSetReadWritePath(path);
                }
                catch (Throwable th) {
                    if (mDebug)Log.e(TAG, "nativeSetReadWritePath, Throwable: " + th.toString());
                }
            }
        }
    }

    private static native void nativeSetLogLevel(int logLevel);

    private static native void nativeSetDebug(boolean debug);
    private static native void nativeInitApp(String appName, String newVersion);
    private static native void nativeUpdate(float delta);
    private static native void nativeOnApplicationPause(boolean pause);
    /**
     * 设置读写路径
     *
     * @param strPath Path string
     */
    private static native void nativeSetReadWritePath(String strPath);
}
