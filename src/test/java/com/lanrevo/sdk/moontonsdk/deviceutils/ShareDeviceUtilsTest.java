/*
 * Checks ShareDeviceUtils against Robolectric's emulated device. Before each test, setUp registers
 * an activity and a fixed Android ID, then resets the singleton and its static context and
 * activity through freshInstance, so getInstance starts its background ad ID load again. The tests
 * cover where the ad ID comes from: the client library, or Play services' own service once it is
 * installed and bound. They also cover how the device ID and unique identifier are built and kept,
 * and the device, memory, disk and attribution getters. Polling loops wait for the background load
 * for about 5 s at most.
 */
package com.lanrevo.sdk.moontonsdk.deviceutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrevo.sdk.analytics.adjust.ShareAdjust;
import com.lanrevo.sdk.tools.ActivityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceUtilsTest {

    /**
     * The device ID and unique identifier tests match this value literally.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private Activity activity;
    private ShareDeviceUtils utils;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written before freshInstance so the new instance reads this ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Registered before freshInstance so the new instance finds a current activity.
        ActivityUtil.getInstance().setCurrentActivity(activity);
        utils = freshInstance();
    }

    // The singleton outlives a test's application: each test starts it anew, as a new process would.
    private static ShareDeviceUtils freshInstance() throws Exception {
        // mInstance is private, hence reflection. mContext and mActivity can be reached directly
        // from this package.
        Field instance = ShareDeviceUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShareDeviceUtils.mContext = null;
        ShareDeviceUtils.mActivity = null;
        return ShareDeviceUtils.getInstance();
    }

    /**
     * Polls every 50 ms for at most 100 tries, about 5 s, and then returns whatever is there, null
     * included.
     */
    private String awaitAdId() throws InterruptedException {
        for (int i = 0; i < 100 && utils.GetGPSAdId() == null; i++) {
            Thread.sleep(50);
        }
        return utils.GetGPSAdId();
    }

    @Test
    public void backgroundLoadGivesAdIdAndDeviceId() throws Exception {
        // The library gives the same answer for the whole process, so this is the value the
        // background load should have stored.
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();

        assertEquals(adId, awaitAdId());
        // No Play services package is installed here, so the service route fails at its package
        // check and the library route supplies the ID.
        assertEquals("library", utils.playAdIdSource);
        assertEquals(ANDROID_ID, utils.GetAndroidId());
        // The device ID is the Android ID with the ad ID appended: "a1b2c3d4e5f60718" followed by
        // the ad ID.
        assertEquals(ANDROID_ID + adId, utils.GetDeviceId());

        // Asked before the ad ID has loaded: the Android ID alone, and nothing kept.
        utils.playAdId = null;
        utils.deviceId = null;
        assertEquals(ANDROID_ID, utils.GetDeviceId());
        // Once the ad ID is back, the next call joins the two again, which shows that the
        // Android-ID-only answer was not cached.
        utils.playAdId = adId;
        assertEquals(ANDROID_ID + adId, utils.GetDeviceId());
    }

    @Test
    public void playServicesAdvertisingIdServiceComesFirst() throws Exception {
        // The load that getInstance started ends before Play services appears.
        for (int i = 0; i < 100 && utils.isTrackingEnabled == null; i++) {
            Thread.sleep(50);
        }
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // With the package installed, the package check in GooglePlayServicesClient passes.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        // Play services' side of the protocol: transaction 1 gives the ID, 2 the limit-ad-tracking flag.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("service-ad-id");
                } else {
                    // Answers 1 when the caller sent 1, which the client reads as
                    // limit-ad-tracking on.
                    reply.writeInt(data.readInt() == 1 ? 1 : 0);
                }
                return true;
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Sends the client's bindService call for this exact intent to the binder above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        ShareDeviceUtils.mContext = activity.getApplicationContext();
        utils.playAdId = null;
        utils.isTrackingEnabled = null;
        // Starts a new background load now that the service can be reached.
        utils.reloadPlayIds();
        // Waits for both fields, because the ID and the flag are stored separately.
        for (int i = 0; i < 100 && (utils.playAdId == null || utils.isTrackingEnabled == null); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // delivers onServiceConnected
            Thread.sleep(50);
        }

        assertEquals("service-ad-id", utils.GetGPSAdId());
        assertEquals("service", utils.playAdIdSource);
        // Limit-ad-tracking is on, so tracking is not enabled.
        assertEquals(Boolean.FALSE, utils.isTrackingEnabled);
    }

    @Test
    public void uniqueIdentifierIsComputedOnceAndKeptInPreferences() throws Exception {
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();

        String id = utils.GetDeviceUniqueIdentifier();
        // 32 hex digits, then "a1b2c3d4e5f60718", then the ad ID. id also serves as the failure
        // message.
        assertTrue(id, id.matches("[0-9a-f]{32}" + ANDROID_ID + adId));
        // The computed value is written to the activity's private preferences under this key.
        assertEquals(id, activity.getPreferences(Context.MODE_PRIVATE).getString("Lanrevo_DeviceUniqueIdentifier", ""));

        activity.getPreferences(Context.MODE_PRIVATE).edit().putString("Lanrevo_DeviceUniqueIdentifier", "kept").commit();
        // A new instance returns the stored value instead of computing a new one.
        assertEquals("kept", freshInstance().GetDeviceUniqueIdentifier());
    }

    @Test
    public void appNameAndVersionComeFromTheManifest() {
        assertEquals("Lanrevo SDK", utils.GetAppName());
        assertEquals("1.0", utils.GetVersionCode());
    }

    @Test
    public void deviceFacts() throws Exception {
        // Set before freshInstance so the new instance sees this model and ABI list.
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        ShareDeviceUtils device = freshInstance();

        assertEquals("e3f5536a141811db40efd6400f1d0a4e", device.GetMacMD5());
        assertEquals(Locale.getDefault().getCountry(), device.GetCountry());
        assertEquals(Locale.getDefault().getLanguage(), device.GetLanguage());
        assertEquals("Pixel 9", device.GetDeviceName());
        assertEquals("phone", device.GetDeviceType());
        assertEquals("2", device.GetOsType());
        assertEquals("android", device.GetOsName());
        assertEquals(Build.VERSION.RELEASE, device.GetOsVersion());
        // The first supported ABI, in preference order.
        assertEquals("arm64-v8a", device.GetCpuType());
        // Seconds since the epoch, with one second of slack in case a second boundary passes
        // between the two reads.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(device.GetEventTime())) <= 1);
        // Identifiers used on iOS, empty on Android.
        assertEquals("", device.GetIdfa());
        assertEquals("", device.GetIdfv());

        ShadowBuild.setSupportedAbis(new String[0]);
        // With no supported ABIs, the CPU type falls back to Build.CPU_ABI.
        assertEquals(Build.CPU_ABI, freshInstance().GetCpuType());

        // The xlarge screen qualifier makes the device type "tablet".
        RuntimeEnvironment.setQualifiers("xlarge");
        assertEquals("tablet", freshInstance().GetDeviceType());
    }

    @Test
    public void memoryAndDiskInWholeMegabytes() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 GiB in bytes, which reads back as 3072 whole megabytes.
        memoryInfo.totalMem = 3L * 1024 * 1024 * 1024;
        memoryInfo.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // StatFs blocks are 4096 bytes: 2 GiB in all, 512 MiB available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 524288, 131072, 131072);

        // Memory comes back as a float and disk as a string, both in megabytes. 524288 blocks of
        // 4096 bytes is 2048 MiB, and 131072 blocks is 512 MiB.
        assertEquals(3072f, utils.GetSystemMemory(), 0f);
        assertEquals(1536f, utils.GetAvailableMemory(), 0f);
        assertEquals("2048", utils.GetSystemDisk());
        assertEquals("512", utils.GetAvailableDisk());
    }

    @Test
    public void attributionComesFromTheAttributionWrapper() {
        HashMap<String, String> attribution = new HashMap<String, String>();
        // None yet: empty, and asked again once it arrives.
        ShareAdjust.getInstance().onAttributionChanged(attribution);
        // An empty attribution map gives "" for the network name.
        assertEquals("", utils.GetNetworkName());

        attribution.put("network", "Organic");
        attribution.put("campaign", "spring");
        attribution.put("adgroup", "group-a");
        attribution.put("creative", "banner-1");
        // The same map object, now filled, is handed over again.
        ShareAdjust.getInstance().onAttributionChanged(attribution);

        assertEquals("Organic", utils.GetNetworkName());
        assertEquals("spring", utils.GetCampaignName());
        assertEquals("group-a", utils.GetAdGroupName());
        assertEquals("banner-1", utils.GetCreativeName());
    }
}
