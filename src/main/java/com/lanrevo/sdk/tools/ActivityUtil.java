/*
 * Keeps one process-wide instance that remembers the last activity it was given, without keeping
 * that activity alive. Tasks are sent to the main thread, and alert dialogs travel that route and
 * attach to the remembered activity.
 */
package com.lanrevo.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class ActivityUtil {
    private static ActivityUtil mInstance = new ActivityUtil();
    /**
     * A weak reference lets the activity be garbage collected once destroyed, so
     * setCurrentActivity must be called again for each new activity.
     */
    private WeakReference<Activity> mCurrentActivityWeakRef;

    private ActivityUtil() { }

    public static ActivityUtil getInstance()
    {
        return mInstance;
    }


    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivityWeakRef = new WeakReference<Activity>(currentActivity);
    }

    /**
     * Returns null both when nothing was set and when the activity has been collected.
     */
    public Activity getCurrentActivity() {
        if (mCurrentActivityWeakRef == null) {
            return null;
        }
        if (mCurrentActivityWeakRef.get() == null) {
            return null;
        }
        return mCurrentActivityWeakRef.get();
    }

    public void runTaskOnUIThread(Runnable action)
    {
        // On the main thread the action runs before this method returns; from any other thread it
        // runs later, asynchronously.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            action.run();
        }
        else
        {
            // Posted through the live activity, or else straight to the main looper.
            Activity currentActivity = getCurrentActivity();
            if(currentActivity != null)
                currentActivity.runOnUiThread(action);
            else
                new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public void ShowAlertDialog(final String sTitle, final String sContent)
    {
        runTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Any failure while building or showing is caught and ignored, so no dialog
                    // appears and the caller is not told.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getCurrentActivity());
                    builder.setTitle(sTitle)
                            .setMessage(sContent)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create().show();
                }
                catch (Throwable e)
                {
                }
            }
        });
    }
}
