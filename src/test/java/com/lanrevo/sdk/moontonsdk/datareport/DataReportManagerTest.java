/*
 * Checks DataReportManager.send under Robolectric. A complete event goes out with or without an
 * extra map and logs nothing. Each incomplete event is dropped with one log line that gives the
 * reason. The test tells sent from dropped by reading the manager's log lines under its tag.
 */
package com.lanrevo.sdk.moontonsdk.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrevo.sdk.moontonsdk.LanrevoSDKManager;
import com.lanrevo.sdk.tools.ActivityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataReportManagerTest {

    private static final String TAG = "DataReport";

    private DataReportManager manager;

    @Before
    public void setUp() {
        // As a game does: the core manager loads the native library the reporting calls use.
        LanrevoSDKManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = DataReportManager.getInstance();
        manager.setDebug(true);
        // No channel, so init must accept null there.
        manager.initApp(activity, "key", null);
        assertSame(activity, ActivityUtil.getInstance().getCurrentActivity());
    }

    @Test
    public void goodEventIsSent() {
        HashMap<String, String> basic = event("login", "42", "1700000000");
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("level", "3");
        manager.send(basic, extra);
        // A null extra map is allowed by itself.
        manager.send(basic, null);

        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }

    @Test
    public void incompleteEventsAreDroppedWithTheirReason() {
        // A null map and an empty map share one message. Each of the other events lacks exactly
        // one required key, and its message names that key.
        manager.send(null, null);
        manager.send(new HashMap<String, String>(), null);
        manager.send(event(null, "42", "1700000000"), null);
        manager.send(event("login", null, "1700000000"), null);
        manager.send(event("login", "42", null), null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // Exactly one line per dropped send, in send order.
        assertEquals(5, logs.size());
        assertEquals("send, basicInfoMap is null or empty", logs.get(0).msg);
        assertEquals("send, basicInfoMap is null or empty", logs.get(1).msg);
        assertEquals("send, Must have key: event", logs.get(2).msg);
        assertEquals("send, Must have key: roleid", logs.get(3).msg);
        assertEquals("send, Must have key: usercreatetime", logs.get(4).msg);
    }

    // A null value leaves its key out.
    private static HashMap<String, String> event(String event, String roleId, String userCreateTime) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (event != null) map.put("event", event);
        if (roleId != null) map.put("roleid", roleId);
        if (userCreateTime != null) map.put("usercreatetime", userCreateTime);
        return map;
    }
}
