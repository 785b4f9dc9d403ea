/*
 * Plays a whole account and payment session as the Lua side would. Each request goes through
 * MessageHandler.callJavaExt, the main looper is drained, and the reply Lua received under
 * LUA_CALLBACK is parsed back into JSON. The test checks that validate fails before login and that
 * login's token is then accepted and returned. It also checks that pay follows the SDK's paid
 * switch, that a second initSdk keeps the session, and that logout ends it.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import games.h365.sdk.H365SDK;

import org.cocos2dx.lua.LuaSide;
import org.cocos2dx.lua.LuaStart;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H365SdkExtTest {
    private int msgID = 0;

    /** Sends a request as Lua does and gives the reply that reached Lua under its msgID. */
    private JSONObject request(String json) throws Exception {
        // Each request gets a fresh msgID, so a stale reply under an older ID fails the prefix
        // check.
        msgID++;
        MessageHandler.callJavaExt(msgID, json);
        // callJavaExt only posts a message. Idling the main looper runs handleMessage, and with it
        // the reply, before LuaSide is read.
        shadowOf(Looper.getMainLooper()).idle();
        String call = LuaSide.last();
        String prefix = MessageHandler.LUA_CALLBACK + "(" + msgID + ", ";
        assertTrue(call, call.startsWith(prefix));
        // The JSON reply is the text between the prefix and the closing parenthesis.
        return new JSONObject(call.substring(prefix.length(), call.length() - 1));
    }

    @Test
    public void accountAndPaymentRequestsAnswerLuaWithTheirMsgID() throws Exception {
        LuaStart.start();
        String init = "{\"func\":\"initSdk\",\"merchantId\":\"m\",\"serviceId\":\"s\"}";
        assertTrue(request(init).getBoolean("opt"));

        JSONObject early = request("{\"func\":\"validate\"}");
        assertFalse(early.getBoolean("opt"));
        assertEquals("token无效", early.getString("msg"));
        assertEquals(0, early.getInt("statusCode"));

        String token = request("{\"func\":\"login\"}").getString("token");
        assertFalse(token.isEmpty());
        JSONObject valid = request("{\"func\":\"validate\"}");
        assertTrue(valid.getBoolean("opt"));
        assertEquals(token, valid.getString("token"));
        assertEquals(token, request("{\"func\":\"getSdkToken\"}").getString("token"));

        String pay = "{\"func\":\"pay\",\"orderId\":\"o\\\"1\",\"itemId\":\"gem\",\"unitPrice\":1.5,\"quantity\":2}";
        assertFalse(request(pay).getBoolean("opt"));
        // setPaid is static, so it holds for every SDK instance created after this point,
        // including the one from the second initSdk.
        H365SDK.setPaid(true);
        JSONObject paid = request(pay);
        assertTrue(paid.getBoolean("opt"));
        assertEquals("a quote in the result reaches Lua intact", "o\"1", paid.getString("orderId"));

        assertTrue(request(init).getBoolean("opt"));
        assertTrue("the first SDK still knows the token",
                request("{\"func\":\"validate\"}").getBoolean("opt"));

        assertTrue(request("{\"func\":\"logout\"}").getBoolean("opt"));
        assertFalse(request("{\"func\":\"validate\"}").getBoolean("opt"));
        // After logout the token query answers an empty string, not an error.
        assertEquals("", request("{\"func\":\"getSdkToken\"}").getString("token"));
    }
}
