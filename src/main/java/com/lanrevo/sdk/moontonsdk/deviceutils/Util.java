/*
 * Static device lookups. Most of them catch their own failures and return null or an empty string,
 * but the ABI and memory reads do not catch. The advertising ID and the tracking flag are read
 * from Play services' client library through reflection. Each call fetches a new info object
 * through getAdvertisingIdInfo, so asking for both costs two lookups.
 */
package com.lanrevo.sdk.moontonsdk.deviceutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Device lookups for ShareDeviceUtils. A lookup that the device refuses gives null, except the MAC
 * address, which is never null.
 */
public class Util {

    static final String TAG = "Util";

    // Needs READ_PHONE_STATE, and from Android 10 on a privileged app: null otherwise.
    public static String getDeviceId(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Throwable th) {
            return null;
        }
    }

    // 32 lowercase hex digits.
    public static String md5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x puts back leading zeros. For example,
            // a digest starting with byte 0x0f still gives 32 digits that start with "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            Log.e(TAG, "md5, Exception: " + e);
            // Failure logs the exception and gives an empty string, not null.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable th) {
            return null;
        }
    }

    // The Wi-Fi MAC, or "" where it can't be read.
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            if (mac != null) {
                return mac;
            }
        } catch (Throwable th) {
        }
        return "";
    }

    public static String[] getSupportedAbis() {
        // Ordered by preference. The device tests expect the first entry as the CPU type, and
        // Build.CPU_ABI when the list is empty.
        return Build.SUPPORTED_ABIS;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static ActivityManager.MemoryInfo GetMemoryInfo(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the passed object in place, with totalMem and availMem in bytes. There is no try
        // around it, so a failure reaches the caller.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getPlayAdId(Context context) {
        try {
            Object info = getAdvertisingIdInfo(context);
            // The method is looked up on the runtime class, so there is no compile-time reference
            // to it. A missing class, method or service all end as null.
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable th) {
            return null;
        }
    }

    // Tracking is enabled when limit-ad-tracking is off.
    public static Boolean isPlayTrackingEnabled(Context context) {
        try {
            Object info = getAdvertisingIdInfo(context);
            // invoke boxes the primitive boolean that the method returns, which is why the cast to
            // Boolean holds.
            Boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            // For example, limited = TRUE gives FALSE.
            return limited == null ? null : !limited;
        } catch (Throwable th) {
            return null;
        }
    }

    // Google Play services' client library, reached by reflection so that the SDK builds without it.
    private static Object getAdvertisingIdInfo(Context context) throws Exception {
        Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        // The receiver is null because getAdvertisingIdInfo is static.
        return clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }
}
