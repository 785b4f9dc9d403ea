/*
 * Holds one request's msgID together with its JSON, carried as the Message object from
 * MessageHandler to GameActivity.
 */
package com.game.sdk;

/**
 * One request from the Lua side: msgID matches the reply to it, bundle is the request's JSON.
 */
public class CallInfo {
    public int msgID;
    public String bundle;

    public CallInfo(int msgID, String bundle) {
        this.msgID = msgID;
        this.bundle = bundle;
    }
}
