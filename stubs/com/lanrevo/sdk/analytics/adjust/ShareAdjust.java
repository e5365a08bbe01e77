/*
 * Stand-in for the attribution wrapper ShareAdjust, whose attribution SDK can't be had here.
 * It holds the attribution that the SDK's callback would hand over (here the example or a test
 * hands it) and answers GetReportData from it.
 */
package com.lanrevo.sdk.analytics.adjust;

import java.util.HashMap;
import java.util.Map;

public class ShareAdjust {

    private static final ShareAdjust mInstance = new ShareAdjust();

    private final Map<String, String> attribution = new HashMap<String, String>();

    public static ShareAdjust getInstance() {
        return mInstance;
    }

    // As the attribution callback: network, campaign, adgroup and creative.
    public synchronized void onAttributionChanged(Map<String, String> attribution) {
        this.attribution.clear();
        this.attribution.putAll(attribution);
    }

    public synchronized String GetReportData(String key) {
        return attribution.get(key);
    }
}
