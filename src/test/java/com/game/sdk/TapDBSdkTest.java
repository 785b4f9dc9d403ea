/*
 * Sends analytics calls through sdkCallFunc as Lua would, then reads TapDB's static fields and its
 * SENT list to see what arrived. Bad JSON and non-integer levels are refused with -1, and charges
 * and events carry the app and user set earlier.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.tds.tapdb.sdk.TapDB;

import org.cocos2dx.lua.LuaStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapDBSdkTest {
    private static int sdkCallFunc(String name, String arg1) {
        return GameHelper.sdkCallFunc(name, arg1, 0, 0, "");
    }

    @Test
    public void analyticsReachTapDBAsLuaSendsThem() throws Exception {
        LuaStart.start();
        assertEquals(-1, sdkCallFunc("initTapDB", "not json"));
        // A rejected init must leave appId unset, which makes TapDB ignore the calls that follow.
        assertNull(TapDB.appId);

        sdkCallFunc("initTapDB", "{\"appId\":\"app1\",\"channel\":\"h365\",\"appVersion\":\"1.0\"}");
        sdkCallFunc("setUser", "u1");
        sdkCallFunc("setLevel", "12");
        // A level of 12.5 is refused, and the level stays at the 12 set before.
        assertEquals(-1, sdkCallFunc("setLevel", "12.5"));
        assertEquals(12, TapDB.level);

        sdkCallFunc("onCharge", "{\"orderId\":\"o1\",\"product\":\"gem\",\"amount\":6.99,"
                + "\"currencyType\":\"CNY\",\"payment\":\"alipay\"}");
        sdkCallFunc("trackEvent", "{\"eventName\":\"battle\",\"properties\":{\"stage\":3}}");
        // The amount 6.99 arrives as 6 because onCharge takes the amount as a long.
        assertEquals("[app1/h365/1.0 user u1] charge o1 gem 6 CNY alipay", TapDB.SENT.get(0));
        assertTrue(TapDB.SENT.get(1).endsWith("user u1] event battle {\"stage\":3}"));
        // The AES encoder answers malformed JSON with an empty string.
        assertEquals("", GameHelper.callFunc("getAES256Encode", "not json", 0, 0, ""));
    }
}
