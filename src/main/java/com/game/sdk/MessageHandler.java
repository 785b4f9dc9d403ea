/*
 * Moves SDK requests from the calling thread onto the main thread and routes the replies back.
 * callJavaExt wraps the msgID and JSON in a CallInfo message, handleMessage passes it to
 * GameActivity, and callbackToLuaExt sends the reply to LUA_CALLBACK under the same msgID. The
 * constructor sets the static sHandler, so a handler must exist before callJavaExt runs, and a
 * newer handler replaces the older one.
 */
package com.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.core.GameActivity;
import com.game.core.GameHelper;

/**
 * Carries the Lua side's SDK requests to GameActivity on the main looper, and their replies back
 * to the Lua function LUA_CALLBACK with the request's msgID.
 */
public class MessageHandler extends Handler {
    public static final String LUA_CALLBACK = "onSdkCallbackExt";

    private static MessageHandler sHandler = null;
    private GameActivity activity;

    public MessageHandler(GameActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        sHandler = this;
    }

    /** Called by the Lua side with its request's msgID and JSON. */
    public static void callJavaExt(int msgID, String json) {
        sHandler.obtainMessage(0, new CallInfo(msgID, json)).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleH365Sdk((CallInfo) msg.obj);
    }

    public void callbackToLuaExt(int msgID, String json) {
        GameHelper.callLuaFunction(LUA_CALLBACK, msgID, json);
    }
}
