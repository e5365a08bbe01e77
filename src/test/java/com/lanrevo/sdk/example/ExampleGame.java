/*
 * Makes the SDK's public calls in the order a game would, on a Robolectric activity, and prints
 * each result. Attribution goes to the attribution wrapper first, so the device utilities'
 * attribution getters have values. Then the core manager is initialised, ticked, paused and
 * resumed, and events are reported. One event is incomplete, to show a dropped event's log line.
 * The device getters are printed after waiting for the background ad ID load, and the run ends by
 * showing an alert dialog through ActivityUtil.
 */
package com.lanrevo.sdk.example;

import android.app.Activity;
import android.os.Environment;

import com.lanrevo.sdk.analytics.adjust.ShareAdjust;
import com.lanrevo.sdk.moontonsdk.LanrevoSDKManager;
import com.lanrevo.sdk.moontonsdk.configs.AppConfigManager;
import com.lanrevo.sdk.moontonsdk.datareport.DataReportManager;
import com.lanrevo.sdk.moontonsdk.deviceutils.ShareDeviceUtils;
import com.lanrevo.sdk.tools.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * Example: the game's part, with Robolectric as the host app. Not part of the test run; start it
 * with: mvn -B -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out; // the SDK's log lines, e.g. a dropped event's reason
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init so the SDK's external storage checks see a mounted volume.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // What the attribution SDK's callback would hand the wrapper.
        HashMap<String, String> attribution = new HashMap<String, String>();
        attribution.put("network", "Organic");
        attribution.put("campaign", "launch");
        attribution.put("adgroup", "group-a");
        attribution.put("creative", "banner-1");
        ShareAdjust.getInstance().onAttributionChanged(attribution);

        LanrevoSDKManager sdk = LanrevoSDKManager.getInstance();
        sdk.setDebug(true);
        sdk.setLogLevel(3);
        sdk.initApp(activity, "ExampleGame", "1.0.0");
        // Three frames of a 60 fps loop, each with a delta of 1/60 s, about 0.0167.
        for (int frame = 0; frame < 3; frame++) {
            sdk.update(1f / 60);
        }
        // A pause followed by a resume, as the host sends when the app goes to the background and
        // comes back.
        sdk.onApplicationPause(true);
        sdk.onApplicationPause(false);

        DataReportManager report = DataReportManager.getInstance();
        report.setDebug(true);
        report.initApp(activity, "example-app-key", "example-channel");
        HashMap<String, String> basic = new HashMap<String, String>();
        basic.put("event", "level_up");
        basic.put("roleid", "10001");
        basic.put("usercreatetime", "1700000000");
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("level", "5");
        // Has event, roleid and usercreatetime, so it is sent along with its extra map.
        report.send(basic, extra);
        // With roleid gone, the next send is dropped and logs "send, Must have key: roleid", which
        // ShadowLog.stream prints.
        basic.remove("roleid");
        report.send(basic, null);

        print("GetLocalAppConfig", AppConfigManager.GetLocalAppConfig());

        ShareDeviceUtils device = ShareDeviceUtils.getInstance();
        // Waits at most 100 × 50 ms = 5 s for the ad ID that getInstance loads in the background,
        // so the getters built on it print full values.
        for (int i = 0; i < 100 && device.GetGPSAdId() == null; i++) {
            Thread.sleep(50);
        }
        print("GetDeviceUniqueIdentifier", device.GetDeviceUniqueIdentifier());
        print("GetAppName", device.GetAppName());
        print("GetVersionCode", device.GetVersionCode());
        print("GetGPSAdId", device.GetGPSAdId());
        print("GetAndroidId", device.GetAndroidId());
        print("GetDeviceId", device.GetDeviceId());
        print("GetMacMD5", device.GetMacMD5());
        print("GetCountry", device.GetCountry());
        print("GetLanguage", device.GetLanguage());
        print("GetDeviceName", device.GetDeviceName());
        print("GetDeviceType", device.GetDeviceType());
        print("GetOsType", device.GetOsType());
        print("GetOsName", device.GetOsName());
        print("GetOsVersion", device.GetOsVersion());
        print("GetCpuType", device.GetCpuType());
        print("GetEventTime", device.GetEventTime());
        // These iOS identifiers come back empty on Android.
        print("GetIdfa", device.GetIdfa());
        print("GetIdfv", device.GetIdfv());
        print("GetSystemMemory", device.GetSystemMemory());
        print("GetAvailableMemory", device.GetAvailableMemory());
        print("GetSystemDisk", device.GetSystemDisk());
        print("GetAvailableDisk", device.GetAvailableDisk());
        print("GetNetworkName", device.GetNetworkName());
        // Prints the values put into the attribution map above, for example "launch" for the
        // campaign.
        print("GetCampaignName", device.GetCampaignName());
        print("GetAdGroupName", device.GetAdGroupName());
        print("GetCreativeName", device.GetCreativeName());

        ActivityUtil.getInstance().ShowAlertDialog("Example", "Hello from the SDK");
        print("ShowAlertDialog showing", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Each line reads, for example, "ExampleGame GetOsName: android".
     */
    private static void print(String call, Object result) {
        System.out.println("ExampleGame " + call + ": " + result);
    }
}
