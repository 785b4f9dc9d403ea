/*
 * Exercises the game's string and integer queries through GameHelper.callFunc and sdkCallFunc
 * after LuaStart has launched the game. It covers app and channel information from the manifest,
 * default answers, opening a URL, an AES round trip, the carrier name and a call into Lua.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.cocos2dx.lua.LuaSide;
import org.cocos2dx.lua.LuaStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        game = LuaStart.start();
    }

    private static String callFunc(String name, String arg1) {
        // Wraps the string-returning callFunc. Integer answers go through sdkCallFunc directly.
        return GameHelper.callFunc(name, arg1, 0, 0, "");
    }

    @Test
    public void startsOnTheH365ChannelWithTheManifestsAppInfo() {
        assertEquals("h365_h_zh", callFunc("channel", ""));
        assertEquals("com.game.h365.h.zh", callFunc("package_name", ""));
        assertEquals("Game", callFunc("app_name", ""));
        assertEquals("1", callFunc("pkg_ver_code", ""));
    }

    @Test
    public void accountHooksKeepTheirDefaults() {
        assertEquals(0, GameHelper.sdkCallFunc("isSwitchAccount", "", 0, 0, ""));
        // An unknown function name must give an empty string rather than throw.
        assertEquals("", callFunc("noSuchFunction", ""));
    }

    @Test
    public void openUrlStartsAViewIntent() {
        GameHelper.sdkCallFunc("openUrl", "https://example.com/news", 0, 0, "");
        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void aesDecodeGivesBackWhatEncodeGotAndAWrongKeyGivesEmpty() {
        String keys = "\"ivParameter\":\"0123456789abcdef\",\"sKey\":\"0123456789abcdef0123456789abcdef\"";
        String sealed = callFunc("getAES256Encode", "{\"sSrc\":\"金币 100\"," + keys + "}");
        // Line breaks in the encoded text are stripped before it goes back into a JSON string
        // value.
        String src = "{\"sSrc\":\"" + sealed.replace("\n", "") + "\",";
        assertEquals("金币 100", callFunc("getAES256Decode", src + keys + "}"));
        // Changing the key's first character must make decoding fail, and a failed decode answers
        // an empty string.
        assertEquals("", callFunc("getAES256Decode",
                src + keys.replace("sKey\":\"0", "sKey\":\"9") + "}"));
    }

    @Test
    public void carrierNameNeedsThePhonePermissionAndMapsTheSubscriber() {
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460011234567890");
        assertEquals("中国联通", callFunc("carrier_name", ""));
        shadowOf(tm).setReadPhoneStatePermission(false);
        // With the same subscriber, the answer changes once the permission is gone, so the
        // permission is checked on every call.
        assertEquals("error", callFunc("carrier_name", ""));
    }

    @Test
    public void callLuaFunctionReachesLuaWithItsThreeValues() {
        GameHelper.callLuaFunction("onEvent", 7, "payload");
        // LuaSide records the last call as the function name followed by its two arguments.
        assertEquals("onEvent(7, payload)", LuaSide.last());
    }
}
