/*
 * Checks the device queries the Lua side reads through sdkCallFunc against values planted in
 * Robolectric shadows: storage statistics, the signal strength, the battery broadcast and the
 * Wi-Fi state.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;

import org.cocos2dx.lua.LuaStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        game = LuaStart.start();
    }

    private static int sdkCallFunc(String name) {
        // These queries depend only on the function name, so the other arguments stay empty or
        // zero.
        return GameHelper.sdkCallFunc(name, "", 0, 0, "");
    }

    @Test
    public void storageIsTheDataStoragesBytes() {
        // The counts are total, free and available blocks. freeSpace reports available bytes, so
        // it must give 2000 blocks' worth, not the 3000 free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 5000, 3000, 2000);
        assertEquals(2000 * ShadowStatFs.BLOCK_SIZE, sdkCallFunc("freeSpace"));
        assertEquals(5000 * ShadowStatFs.BLOCK_SIZE, sdkCallFunc("totalSpace"));
    }

    @Test
    public void signalStrengthIsTheReportedGsmValue() {
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        assertEquals(20, sdkCallFunc("signalStrength"));
    }

    @Test
    public void batteryLevelIsTheBroadcastsRawLevel() {
        // Level 150 on a scale of 200 is 75 percent, yet the query must answer the raw 150.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 150).putExtra("scale", 200));
        // Idling the main looper delivers the sticky broadcast before the query reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, sdkCallFunc("batteryLevel"));
    }

    @Test
    public void wifiStateIsTheWifiManagersState() {
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        // The state is checked in both directions, so a fixed answer would fail one of the two
        // asserts.
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, sdkCallFunc("wifiState"));
        wifi.setWifiEnabled(true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, sdkCallFunc("wifiState"));
    }
}
