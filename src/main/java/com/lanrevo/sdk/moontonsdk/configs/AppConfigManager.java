/*
 * Reads the bundled asset app_config.json through the application context and returns its whole
 * content decoded as UTF-8. If opening or reading fails, it returns an empty string and the error
 * is logged rather than thrown.
 */
package com.lanrevo.sdk.moontonsdk.configs;

import android.content.res.AssetManager;
import android.util.Log;

import com.lanrevo.sdk.tools.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AppConfigManager {
    private static final String TAG = "AppConfigManager";

    public static String GetLocalAppConfig() {

        String strLocalAppConfig = "";
        InputStream input = null;
        ByteArrayOutputStream byteOutputStream= null;
        try {
            AssetManager am = ContextUtil.getApplicationContext().getResources().getAssets();
            input = am.open("app_config.json");

            byteOutputStream = new ByteArrayOutputStream();
            int i = -1;
            byte[] b = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1. Only the i bytes actually read are
            // written, so a short final chunk adds no stale bytes from the buffer.
            while ((i=input.read(b)) != -1) {
                byteOutputStream.write(b, 0, i);
            }

            byteOutputStream.flush();
            // The JSON file is UTF-8.
            strLocalAppConfig = new String(byteOutputStream.toByteArray(), "UTF-8");
        }
        catch (Throwable e) {
            Log.e(TAG, "GetLocalAppConfig, Exception: " + e.toString());
        }


        // Both streams are closed after the try whether or not it succeeded. The null checks cover
        // a failure that happened before a stream was created.
        if(byteOutputStream != null) {
            try {
                byteOutputStream.close();
            }
            catch (Throwable e) {
                Log.e(TAG, "GetLocalAppConfig, close, Exception: " + e.toString());
            }
        }


        if(input != null) {
            try {
                input.close();
            }
            catch (Throwable e) {
                Log.e(TAG, "GetLocalAppConfig, close, Exception: " + e.toString());
            }
        }

        return strLocalAppConfig;
    }
}
