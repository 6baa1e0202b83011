/*
 * Feeds simulated system state to the app and checks what it tells Lua through the LuaBridge log:
 * network type and signal level, a location fix, the soft keyboard height and the battery percent.
 * The network, battery and location tests call RoomCallUtil.registerNetWork first. connect and
 * wifiRssi stage the connectivity and Wi-Fi shadows. gsmAsu builds a SignalStrength in which only
 * the GSM part has a value.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.OthersCallUtil;
import org.cocos2dx.lib.RoomCallUtil;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class DeviceStateTest extends AppTest {

    /**
     * A negative type stands for no active network, so the active NetworkInfo is null.
     */
    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void wifiRssi(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The RSSI_CHANGED intent carries no extras, so the level the app reports can only come
        // from the connection info set just above.
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle();
    }

    private static SignalStrength gsmAsu(int asu) {
        // ASU 99 maps to UNAVAILABLE; any other value follows the GSM rule rssi = 2 × asu − 113
        // dBm, so ASU 12 gives −89 dBm.
        int rssi = asu == 99 ? CellInfo.UNAVAILABLE : asu * 2 - 113;
        // The other technologies are default-constructed with no values, so any level the app
        // reports comes from the GSM RSSI.
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, CellInfo.UNAVAILABLE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
                new CellSignalStrengthNr());
    }

    @Test
    public void networkChangesReachLuaOnceItIsReady() {
        connect(-1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Before registerNetWork, a connectivity change tells Lua nothing.
        assertTrue(log("LuaBridge").isEmpty());

        RoomCallUtil.registerNetWork();
        idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no active network, Lua is told type 0.
        assertEquals(Arrays.asList("updateNetWork({\"type\":0})"), log("LuaBridge"));
    }

    @Test
    public void wifiAndSignalLevels() {
        RoomCallUtil.registerNetWork();
        idle();
        connect(ConnectivityManager.TYPE_WIFI);
        // Pairs on each side of every boundary; the expected list reads as −50 → 4, −51 and −70 →
        // 3, −71 and −80 → 2, −81 and −100 → 1, and −101 → 0.
        for (int rssi : new int[] {-50, -51, -70, -71, -80, -81, -100, -101}) {
            wifiRssi(rssi);
        }
        // Switching the active network sends no broadcast, so it adds no line to the log.
        connect(ConnectivityManager.TYPE_MOBILE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Expected levels: ASU 99 and 2 → 0, 3 and 4 → 1, 5 and 7 → 2, 8 and 11 → 3, 12 → 4.
        for (int asu : new int[] {99, 2, 3, 4, 5, 7, 8, 11, 12}) {
            shadowOf(tm).setSignalStrength(gsmAsu(asu));
            idle();
        }
        // Type 2 marks Wi-Fi and type 1 marks mobile; each RSSI or signal change adds exactly one
        // line, 8 plus 9 in all.
        assertEquals(Arrays.asList(
                "updateNetWork({\"type\":2,\"value\":4})", "updateNetWork({\"type\":2,\"value\":3})",
                "updateNetWork({\"type\":2,\"value\":3})", "updateNetWork({\"type\":2,\"value\":2})",
                "updateNetWork({\"type\":2,\"value\":2})", "updateNetWork({\"type\":2,\"value\":1})",
                "updateNetWork({\"type\":2,\"value\":1})", "updateNetWork({\"type\":2,\"value\":0})",
                "updateNetWork({\"type\":1,\"value\":0})", "updateNetWork({\"type\":1,\"value\":0})",
                "updateNetWork({\"type\":1,\"value\":1})", "updateNetWork({\"type\":1,\"value\":1})",
                "updateNetWork({\"type\":1,\"value\":2})", "updateNetWork({\"type\":1,\"value\":2})",
                "updateNetWork({\"type\":1,\"value\":3})", "updateNetWork({\"type\":1,\"value\":3})",
                "updateNetWork({\"type\":1,\"value\":4})"), log("LuaBridge"));
    }

    @Test
    public void locationFromAMapReachesLua() throws Exception {
        // Permissions are granted and the GPS provider is enabled before registering, so the
        // location SDK can take the simulated GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf(locationManager).simulateLocation(fix);
        RoomCallUtil.registerNetWork();
        OthersCallUtil.registerLocation();
        idle();
        // The location SDK works off the main looper, so the loop waits in real time for up to 20
        // s, feeds the fix again with the current time every 50 ms, and advances the main looper
        // 500 ms per pass until Lua has been told something.
        for (long end = System.nanoTime() + 20_000_000_000L; log("LuaBridge").isEmpty() && System.nanoTime() < end; ) {
            Thread.sleep(50);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // AMap answers first with its cell/wifi failure (error 13), which is not passed on; the GPS fix that
        // follows is, in AMap's own coordinates, and then the app stops.
        List<String> lua = log("LuaBridge");
        assertEquals(1, lua.size());
        // The pattern accepts latitudes just under 30.5 and longitudes at or just above 114.3, not
        // the exact values simulated.
        assertTrue(lua.get(0), lua.get(0).matches("updateLocation\\(30\\.49\\d+,114\\.30\\d+\\)"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void softKeyboardHeightReachesLuaScaledTo720() {
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The display is shortened by 600 of its 1920 pixels; the expected 225 equals 600 × 720 /
        // 1920.
        display.setHeight(1320);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Restoring the full height is expected to report hideKeyBoard(0).
        display.setHeight(1920);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("showKeyBoard(225)", "hideKeyBoard(0)"), log("LuaBridge"));
    }

    @Test
    public void batteryPercentReachesLuaUntilUnregistered() {
        RoomCallUtil.registerNetWork();
        RoomCallUtil.registerBattery();
        idle();
        // Level 50 on a scale of 200 is 25 percent, the value Lua expects.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 200));
        idle();
        RoomCallUtil.unRegisterBattery();
        idle();
        // Sent after unRegisterBattery, this 100 percent level must not reach Lua.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100));
        idle();
        assertEquals(Arrays.asList("updateBattery(25)"), log("LuaBridge"));
    }
}
