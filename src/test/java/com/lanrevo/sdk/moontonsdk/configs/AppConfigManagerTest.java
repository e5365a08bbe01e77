/*
 * Checks that GetLocalAppConfig returns the bundled app_config.json asset exactly, and an empty
 * string when no activity is registered to read assets through.
 */
package com.lanrevo.sdk.moontonsdk.configs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrevo.sdk.tools.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    @Test
    public void returnsTheBundledAsset() throws Exception {
        ActivityUtil.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Read from the source tree relative to the working directory, which is the module root
        // under Maven, so the comparison uses the same bytes that are packaged.
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/app_config.json")), StandardCharsets.UTF_8);

        assertEquals(asset, AppConfigManager.GetLocalAppConfig());
    }

    @Test
    public void givesEmptyWhenNothingCanBeRead() {
        ActivityUtil.getInstance().setCurrentActivity(null);

        assertEquals("", AppConfigManager.GetLocalAppConfig());
    }
}
