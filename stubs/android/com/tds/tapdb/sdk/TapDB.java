/*
 * Small replacement of the TapDB analytics client, which no registry serves. It keeps what the
 * game sets and records and logs each charge and event that TapDB would send, with the user it
 * belongs to. Nothing is sent, and calls before init are ignored.
 */
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TapDB {
    private static final String TAG = "TapDB-stand-in";

    public static String appId, channel, appVersion;
    public static String user, name, server;
    public static int level;
    /** Each charge and event, as it would be sent. */
    public static final List<String> SENT = new ArrayList<>();

    public static void init(Context context, String appId, String channel, String appVersion) {
        TapDB.appId = appId;
        TapDB.channel = channel;
        TapDB.appVersion = appVersion;
    }

    public static void setUser(String userId) {
        if (appId != null) user = userId;
    }

    public static void clearUser() {
        user = null;
        name = null;
        level = 0;
        server = null;
    }

    public static void setName(String name) {
        if (appId != null) TapDB.name = name;
    }

    public static void setLevel(int level) {
        if (appId != null) TapDB.level = level;
    }

    public static void setServer(String server) {
        if (appId != null) TapDB.server = server;
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType,
            String payment) {
        send("charge " + orderId + " " + product + " " + amount + " " + currencyType + " " + payment);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        send("event " + eventName + " " + properties);
    }

    private static void send(String what) {
        if (appId == null) return;
        String line = "[" + appId + "/" + channel + "/" + appVersion + " user " + user + "] " + what;
        Log.i(TAG, line);
        SENT.add(line);
    }
}
