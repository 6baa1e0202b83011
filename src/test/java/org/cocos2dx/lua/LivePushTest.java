/*
 * Drives the live player through Lua commands 4 (play) and 5 (stop), and the push service through
 * commands 1 (start) and 2 (read the latest pass-through message). Play accepts rtmp URLs and http
 * or https .flv URLs, with a query string allowed; other URLs get a toast and tell Lua nothing.
 * Push start first asks for any requested permission that is not granted, and GeTuiPushService
 * starts only after the answer. If every permission is already granted, it starts at once.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LivePushTest extends AppTest {

    @Test
    public void liveVideoStartsThenStops() {
        BaseActivity.commonLuaCall(4, "rtmp://127.0.0.1/live/room1");
        idle();
        BaseActivity.commonLuaCall(5, "");
        idle();
        // Play logs 1 and then 0 once loading ends; stop adds another 0.
        assertEquals(Arrays.asList("liveLoading(1)", "liveLoading(0)", "liveLoading(0)"), log("LuaBridge"));
    }

    @Test
    public void onlyRtmpAndHttpFlvUrlsPlay() {
        // Rejected in turn: an empty URL, the wrong scheme, http without .flv, and a bare file
        // path; each one counts toward the four toasts.
        for (String url : new String[] {"", "ftp://127.0.0.1/a.flv", "http://127.0.0.1/live.m3u8", "/sdcard/a.flv"}) {
            BaseActivity.commonLuaCall(4, url);
            idle();
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("播放地址不合法，直播目前仅支持rtmp,flv播放方式!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), log("LuaBridge"));

        BaseActivity.commonLuaCall(4, "http://127.0.0.1/live.flv");
        idle();
        BaseActivity.commonLuaCall(4, "https://127.0.0.1/live.flv?k=1");
        idle();
        // Two accepted plays with no stop between them give five lines, one more than two separate
        // play sequences would.
        assertEquals(Arrays.asList("liveLoading(1)", "liveLoading(0)", "liveLoading(0)", "liveLoading(1)", "liveLoading(0)"),
                log("LuaBridge"));
    }

    @Test
    public void pushAsksForMissingPermissionsThenStartsAndPassesMessagesOn() throws Exception {
        // Taking READ_PHONE_STATE out of the package's requested permissions leaves it ungranted
        // for this run, so push start has to ask for it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        granted.remove(Manifest.permission.READ_PHONE_STATE);
        info.requestedPermissions = granted.toArray(new String[0]);

        BaseActivity.commonLuaCall(1, "");
        idle();
        // No service is started while the permission request is unanswered.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two grant results are passed, one for each permission the request is expected to carry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GeTuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent message = new Intent(app, GeTuiIntentService.class).putExtra("payload", "{\"room\":1}".getBytes("UTF-8"));
        // The payload reaches the app the way the push SDK delivers it, as a byte-array "payload"
        // extra sent to the intent service.
        Robolectric.buildService(GeTuiIntentService.class, message).create().startCommand(0, 1);
        // Command 2 returns the stored payload as a string.
        assertEquals("{\"room\":1}", BaseActivity.commonLuaCall(2, ""));
    }

    @Test
    public void pushStartsAtOnceWhenPermissionsAreGranted() {
        BaseActivity.commonLuaCall(1, "");
        idle();
        // When nothing is missing, no permission request is made before the service starts.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(GeTuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
