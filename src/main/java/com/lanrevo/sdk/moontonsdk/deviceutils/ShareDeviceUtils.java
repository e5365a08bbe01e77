/*
 * Gathers device, app, locale and attribution details on demand, caching most values in instance
 * fields after the first non-empty lookup. getInstance creates the singleton and fills the static
 * context and activity from ContextUtil and ActivityUtil while they are still null. Methods read
 * those statics, so the activity must be registered before the first call that needs it.
 * Construction starts a background thread that loads the advertising ID and tracking flag, which
 * GetDeviceId later reads. Attribution fields come from whichever of two attribution classes loads
 * first, reached by reflection.
 */
package com.lanrevo.sdk.moontonsdk.deviceutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevo.sdk.tools.ActivityUtil;
import com.lanrevo.sdk.tools.ContextUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class ShareDeviceUtils {

    static final String TAG = "ShareDeviceUtils";
    public boolean mDebug = false;

    private static ShareDeviceUtils mInstance = null;
    /**
     * Each call retries filling mContext and mActivity while they are null, so an activity
     * registered later is picked up by a later call; once set, they are not replaced.
     */
    public static ShareDeviceUtils getInstance() {
        if(null == mInstance) {
            mInstance = new ShareDeviceUtils();
        }

        if(mContext==null)
        {
            mContext = ContextUtil.getApplicationContext();
        }

        if(mActivity==null)
        {
            mActivity = ActivityUtil.getInstance().getCurrentActivity();
        }
        return mInstance;
    }

    public void setDebug(boolean debug)
    {
        mDebug = debug;
    }

    protected static Context mContext = null;
    protected static Activity mActivity = null;
    /**
     * Multipliers that turn byte counts into megabytes and kilobytes, e.g. 2147483648 bytes * MB =
     * 2048.
     */
    private static final float MB = 1.0f / 1024 / 1024;
    private static final float KB = 1.0f / 1024;

    //获得唯一的设备标识
    String deviceUniqueIdentifier; //md5(IMEI，取不到时用MAC) + AndroidId + 广告ID，取不到的部分用"none"代替
    /**
     * Builds the ID once and persists it in the activity's private preferences, so later runs
     * return the stored value. The value is Util.md5 of the IMEI (or of the wlan0 MAC without
     * colons, or of a fixed placeholder), followed by the Android ID or "none", then the
     * advertising ID or "none". For example, with Android ID abc and no advertising ID, the result
     * is the hash followed by abcnone.
     */
    public String GetDeviceUniqueIdentifier() {
        Activity activity = mActivity;
        if (null != deviceUniqueIdentifier && !deviceUniqueIdentifier.isEmpty()) {
            return deviceUniqueIdentifier;
        }

        String idString = null;
        SharedPreferences preferences=null;

        try {
            // With no activity this throws, preferences stays null, and the computed ID is then
            // kept only in memory.
            preferences = activity.getPreferences(Context.MODE_PRIVATE);
            String str = preferences.getString("Lanrevo_DeviceUniqueIdentifier","");
            if(null!=str&&!str.isEmpty()) {
                deviceUniqueIdentifier = str;
                return deviceUniqueIdentifier;
            }
        } catch (Throwable e) {
        }

        // Util.getDeviceId is tried first; only a null or empty result falls through to reading
        // the MAC address file.
        String imei = Util.getDeviceId(activity);
        if (null == imei || imei.isEmpty()) {
            BufferedReader in = null;
            String mac = null;
            try {
                StringBuilder buf = new StringBuilder(1000);
                in = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"), 1024);
                char[] cbuf = new char[1024];
                int len;
                while ((len = in.read(cbuf)) != -1) {
                    buf.append(String.valueOf(cbuf, 0, len));
                }

                mac = buf.toString();
                mac = mac.replace(":", "");

            } catch (Throwable e) {
            }

            if(null != in)
            {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }

            // An empty read or any failure falls back to a fixed placeholder, so the hash input is
            // never null.
            if (null != mac && !mac.isEmpty()) {
                imei = mac;
            } else {
                imei = "00000000000000000000000000000000";
            }
        }

        String macMd5 = Util.md5(imei);
        String androidId = AndroidIdUtil.getAndroidId(activity);

        if (null != androidId && !androidId.isEmpty()) {
            idString = androidId;
        } else {
            idString = "none";
        }

        try {
            // The advertising ID is fetched by reflection, so the class need not be on the
            // classpath. Any failure along the chain, including a missing class, appends "none".
            Class<?> playAdIDClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if(null != playAdIDClass) {
                Method getAdvertisingIdInfo = playAdIDClass.getMethod("getAdvertisingIdInfo", Context.class);
                if(null != getAdvertisingIdInfo) {
                    Object adInfoAdvertisingIdInfo = getAdvertisingIdInfo.invoke(null, activity);
                    if(null != adInfoAdvertisingIdInfo) {
                        Class idInfoClazz = adInfoAdvertisingIdInfo.getClass();
                        Method getId = idInfoClazz.getMethod("getId");
                        if(null != getId) {
                            String playAdId = getId.invoke(adInfoAdvertisingIdInfo).toString();
                            if (null != playAdId && !playAdId.isEmpty()) {
                                idString += playAdId;
                            } else {
                                idString += "none";
                            }
                        }
                        else
                        {
                            idString += "none";
                        }
                    }
                    else
                    {
                        idString += "none";
                    }
                }
                else
                {
                    idString += "none";
                }
            }
            else {
                idString += "none";
            }
        } catch (Throwable th) {
            idString += "none";
        }

        // Cached in the field before saving, so later calls in this process return it even if
        // writing the preference fails.
        deviceUniqueIdentifier = macMd5 + idString;

        try {
            if(null != preferences) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Lanrevo_DeviceUniqueIdentifier", deviceUniqueIdentifier);
                editor.apply();
            }
        }
        catch (Throwable e)
        {
        }

        return deviceUniqueIdentifier;
    }

    //获取应用名称
    String appName;
    public String GetAppName() {
        // TextUtils.isEmpty treats null and "" alike, so a failed lookup is retried on the next
        // call; this pattern repeats in the getters below.
        if(TextUtils.isEmpty(appName)) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                // If the label is not a resource, getString throws, appName stays null, and the
                // error is logged only in debug mode.
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = mContext.getResources().getString(labelRes);
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetAppName, Exception: " + e);
            }
        }
        return appName;
    }

    //获取应用版本号
    String versionCode;
    public String GetVersionCode() {
        if(TextUtils.isEmpty(versionCode)) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                // The cached value is the version name string from the package info, not the
                // numeric code.
                versionCode = packageInfo.versionName;
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetVersionCode, Exception: " + e);
            }
        }
        return versionCode;
    }

    //获得设备号同AndroidId+GpsAdid
    String deviceId;
    /**
     * Reads playAdId as last set by the background thread started in reloadPlayIds. Until it is
     * set, the Android ID alone is returned and nothing is kept.
     */
    public String GetDeviceId() {
        if(TextUtils.isEmpty(deviceId)) {
            String gpsAdId = GetGPSAdId();
            if(null == gpsAdId) return GetAndroidId();
            // The two parts are joined without a separator, e.g. Android ID abc and ad ID xyz give
            // abcxyz, which is then cached for later calls.
            deviceId = GetAndroidId() + gpsAdId;
        }
        return deviceId;
    }

    //获取GPS的AD_ID
    //如果最初找不到Google Play gps Ad服务，则稍后再检索设备的Ad服务，则可以使用此方法手动刷新Play Ad数据
    void reloadPlayIds() {
        // Runs on a new thread, in up to three rounds. Each round tries GooglePlayServicesClient
        // first and then Util.getPlayAdId. It stops at the first non-null ID and records which
        // path supplied it in playAdIdSource.
        new Thread(new Runnable() {
            @Override public void run() {
                //load playAdId
                playAdIdSource = null;
                for (int i = 0; i < 3; i++) {
                    try {
                        GooglePlayServicesClient.GooglePlayServicesInfo googlePlayServicesInfo =
                                GooglePlayServicesClient.getGooglePlayServicesInfo(mContext);
                        playAdId = googlePlayServicesInfo.getGpsAdid();
                        if (playAdId != null) {
                            playAdIdSource = "service";
                            break;
                        }
                    }
                    catch (Exception e) {
                        if (mDebug)Log.e(TAG, "reloadPlayIds, Exception: " + e);
                    }
                    playAdId = Util.getPlayAdId(mContext);
                    if (playAdId != null) {
                        playAdIdSource = "library";
                        break;
                    }
                }

                //load isTrackingEnabled
                for (int i = 0; i < 3; i++) {
                    try {
                        GooglePlayServicesClient.GooglePlayServicesInfo googlePlayServicesInfo =
                                GooglePlayServicesClient.getGooglePlayServicesInfo(mContext);
                        isTrackingEnabled = googlePlayServicesInfo.isTrackingEnabled();
                        if (isTrackingEnabled != null) {
                            break;
                        }
                    }
                    catch (Exception e) {
                        if (mDebug)Log.e(TAG, "reloadPlayIds, Exception: " + e);
                    }
                    isTrackingEnabled = Util.isPlayTrackingEnabled(mContext);
                    if (isTrackingEnabled != null) {
                        break;
                    }
                }
            }
        }).start();
    }

    //Google Play广告ID
    String playAdId;
    /**
     * Holds "service" or "library" depending on which path supplied playAdId; it is null until one
     * succeeds.
     */
    String playAdIdSource;
    public String GetGPSAdId() {
        return playAdId;
    }

    //获取AndroidId
    String androidId;
    /**
     * Looks up the Android ID through Util with the application context, whereas
     * GetDeviceUniqueIdentifier uses AndroidIdUtil with the activity.
     */
    public String GetAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Util.getAndroidId(mContext);
        }
        return androidId;
    }

    //获取MacMD5值
    String macMd5;
    public String GetMacMD5() {
        if (TextUtils.isEmpty(macMd5)) {
            // Colons are stripped before hashing, as in the wlan0 fallback of
            // GetDeviceUniqueIdentifier.
            macMd5 = Util.md5(Util.getMacAddress(mContext).replaceAll(":", ""));
        }
        return macMd5;
    }

    /**
     * Starts empty and is never changed in this class; being package-private, it can still be set
     * from the same package, as can idfv.
     */
    String idfa="";
    public String GetIdfa() {
        return idfa;
    }

    String idfv="";
    public String GetIdfv() {
        return idfv;
    }

    //获取国家
    String country;
    public String GetCountry() {
        if(TextUtils.isEmpty(country)) {
            try {
                // The default locale's country code is cached once it is non-empty, so a later
                // locale change is not seen by this instance; GetLanguage behaves the same way.
                country = Locale.getDefault().getCountry();
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetCountry, Exception: " + e);
            }
        }
        return country;
    }

    //获取语言
    String language;
    public String GetLanguage() {
        if(TextUtils.isEmpty(language)) {
            try {
                language = Locale.getDefault().getLanguage();
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetLanguage, Exception: " + e);
            }
        }
        return language;
    }

    //获取手机型号
    String deviceName;
    public String GetDeviceName() {
        if(TextUtils.isEmpty(deviceName)) {
            try {
                deviceName = Build.MODEL;
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetDeviceName, Exception: " + e);
            }
        }
        return deviceName;
    }

    String deviceType;
    public String GetDeviceType() {
        if(TextUtils.isEmpty(deviceType)) {
            try {
                int screenLayout = mContext.getResources().getConfiguration().screenLayout;
                // Keeps only the size bits. Small and normal map to phone, large and xlarge map to
                // tablet, and an undefined size falls back to the manufacturer name.
                screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                switch (screenLayout){
                    case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                        deviceType = "phone";
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        deviceType = "tablet";
                        break;
                }

                if (TextUtils.isEmpty(deviceType)) deviceType = Build.MANUFACTURER;
            } catch (Exception e) {
                if (mDebug)Log.e(TAG, "GetDeviceType, Exception: " + e);
            }
        }
        return deviceType;
    }

    String osType = "2";
    public String GetOsType() {
        return osType;
    }

    String osName = "android";
    public String GetOsName() {
        return osName;
    }

    String osVersion;
    public String GetOsVersion() {
        if(TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    String cpuType;
    public String GetCpuType() {
        if(TextUtils.isEmpty(cpuType)) {
            String[] abis = Util.getSupportedAbis();
            // Uses the first entry of the ABI list, falling back to the single ABI from
            // Util.getCpuAbi when the list is null or empty.
            if(abis!=null && abis.length!=0)
                cpuType = abis[0];
            else {
                cpuType = Util.getCpuAbi();
            }
        }
        return cpuType;
    }

    String eventTime;
    public String GetEventTime() {
        // Not cached: every call returns the current time in whole seconds, e.g. 1234567 ms
        // becomes "1234".
        eventTime = String.valueOf(System.currentTimeMillis()/1000);
        return eventTime;
    }

    //Google Play上用户是否允许广告跟踪
    Boolean isTrackingEnabled;


    float systemMemory;
    public float GetSystemMemory() {
        try {
            // Recomputed on every call, with the result rounded to megabytes, e.g. a totalMem of
            // 4294967296 gives 4096. On failure, the previous value (initially 0) is returned.
            systemMemory = Math.round(Util.GetMemoryInfo(mActivity).totalMem * MB);
        } catch (Exception e) {
            if (mDebug) Log.e(TAG, "GetSystemMemory, Exception: " + e);
        }
        return systemMemory;
    }

    String systemDisk;
    public String GetSystemDisk() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long totalSize;
            long blockSize;
            // API 18 and later report total bytes directly; older versions multiply block size by
            // block count in long arithmetic, so the product does not overflow an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalSize = statFs.getTotalBytes();
            } else {
                blockSize = statFs.getBlockSize();
                long totalBlocks = statFs.getBlockCount();
                totalSize = blockSize * totalBlocks;
            }

            // Stored as a string of whole megabytes. If StatFs fails, the previous value
            // (initially null) is returned.
            systemDisk = "" + Math.round(totalSize * MB);
        } catch (Exception e) {
            if (mDebug) Log.e(TAG, "GetSystemDisk, Exception: " + e);
        }
        return systemDisk;
    }

    float availableMemory;
    public float GetAvailableMemory() {
        try {
            // Same as GetSystemMemory but for available memory; it is not cached, so each call
            // reflects current free memory.
            availableMemory = Math.round(Util.GetMemoryInfo(mActivity).availMem * MB);
        } catch (Exception e) {
            if (mDebug) Log.e(TAG, "GetAvailableMemory, Exception: " + e);
        }
        return availableMemory;
    }

    String availableDisk;
    public String GetAvailableDisk() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long availableSize;
            long blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Counts only the space available to apps, not all free space on the data
                // partition.
                availableSize = statFs.getAvailableBytes();
            } else {
                blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                availableSize = blockSize * blocks;
            }

            availableDisk = "" + Math.round(availableSize * MB);
        } catch (Exception e) {
            if (mDebug) Log.e(TAG, "GetAvailableDisk, Exception: " + e);
        }
        return availableDisk;
    }

    //三方归因的相关字段
    String networkName;
    String campaignName;
    String adGroupName;
    String creativeName;

    /**
     * Calls GetReportData(key) on the attribution object by reflection. Returns "" when the
     * object, its class name or the method is unavailable, or when the method returns null.
     */
    private String GetAnalyticsValue(String key) {

        Object analyticsObj = GetAnalyticsObj();
        if(null != analyticsObj) {
            try {
                if (!TextUtils.isEmpty(analyticsClazz)) {
                    // Looks the method up on the class name recorded by GetAnalyticsObj, so that
                    // call must have succeeded first; an empty name returns "".
                    Class clazz = Class.forName(analyticsClazz);
                    Method method = clazz.getMethod("GetReportData", String.class);
                    if (null != method) {
                        Object ret = method.invoke(analyticsObj, key);
                        return null != ret ? String.valueOf(ret) : "";
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
            catch (Exception e) {
                if (mDebug) Log.e(TAG, "GetAnalyticsValue, Exception: " + e);
                return "";
            }
        }
        else {
            return "";
        }
    }

    //获取归因字段Network
    public String GetNetworkName() {
        // An empty result is stored but still counts as empty, so the reflective lookup repeats on
        // each call until a value arrives; the other three attribution getters behave the same
        // way.
        if (TextUtils.isEmpty(networkName)) {
            networkName = GetAnalyticsValue("network");
        }
        return networkName;
    }

    //获取归因字段CampaignName
    public String GetCampaignName() {
        if (TextUtils.isEmpty(campaignName)) {
            campaignName = GetAnalyticsValue("campaign");
        }
        return campaignName;
    }

    //获取归因字段AdGroupName
    public String GetAdGroupName() {
        if (TextUtils.isEmpty(adGroupName)) {
            adGroupName = GetAnalyticsValue("adgroup");
        }
        return adGroupName;
    }

    //获取归因字段CreativeName
    public String GetCreativeName() {
        if (TextUtils.isEmpty(creativeName)) {
            creativeName = GetAnalyticsValue("creative");
        }
        return creativeName;
    }

    private static final String ADJUSTCLASS = "com.lanrevo.sdk.analytics.adjust.ShareAdjust";
    private static final String APPSFLYERCLASS = "com.lanrevo.sdk.analytics.adjust.ShareAppsflyer";
    private String analyticsClazz = "";
    private Object analyticsObj = null;
    /**
     * Tries the first attribution class, then the second. A class is used only if it declares
     * getInstance; if that returns null, the no-argument constructor is used instead. The first
     * class that works is cached, with its name saved in analyticsClazz. If both fail, null is
     * returned and the next call tries again.
     */
    private Object GetAnalyticsObj() {

        Class clazz = null;

        if (null == analyticsObj) {

            try {

                clazz = Class.forName(ADJUSTCLASS);
                Method method = clazz.getDeclaredMethod("getInstance");
                if(null != method){
                    // The Class object is passed as the receiver; for a static method,
                    // Method.invoke ignores it.
                    analyticsObj = method.invoke(clazz);
                }

                if(null == analyticsObj) {
                    analyticsObj = clazz.newInstance();
                }

                analyticsClazz = clazz.getName();

                return analyticsObj;
            }
            catch (Exception e) {

            }

            try {
                clazz = Class.forName(APPSFLYERCLASS);
                Method method = clazz.getDeclaredMethod("getInstance");
                if(null != method){
                    analyticsObj = method.invoke(clazz);
                }

                if(null == analyticsObj) {
                    analyticsObj = clazz.newInstance();
                }

                analyticsClazz = clazz.getName();

                return analyticsObj;
            }
            catch (Exception e) {

            }
        }
        else
        {
            return analyticsObj;
        }


        return null;
    }

    /**
     * Every construction starts a new background load of the advertising ID, so GetGPSAdId returns
     * null until that thread sets it.
     */
    public ShareDeviceUtils() {
        reloadPlayIds();
    }
}
