/*
 * Exposes TapDB analytics and an AES/CBC string cipher as static methods that take plain strings
 * or JSON text. initActivity must run first, since initTapDB skips initialization while no
 * activity is stored; the other TapDB calls forward their arguments directly. The cipher methods
 * read the text, IV and key from JSON and return "" on any failure, so for decoding a failure
 * looks the same as an empty plaintext.
 */
package com.game.sdk;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.tds.tapdb.sdk.TapDB;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TapDBSdk {
    private static String TAG = "TapDBSDK";

    private static TapDBSdk _instance = null;
    private static Activity sActivity = null;

    public static TapDBSdk getInstance() {
        if (_instance == null) {
            _instance = new TapDBSdk();
        }
        return _instance;
    }

    public static void initActivity(Activity ac) {
        sActivity = ac;
    }

    /**
     * Bad JSON or a missing activity returns without calling TapDB.init; absent fields are passed
     * as empty strings.
     */
    public static void initTapDB(final String jsonString) {
        if (sActivity == null) {
            Log.i(TAG, "初始化失败");
            return;
        }
        Log.i(TAG, jsonString);

        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String appId = obj.optString("appId");
        String channel = obj.optString("channel");
        String appVersion = obj.optString("appVersion");
        Log.i(TAG, "appId:" + appId + ", channel:" + channel + ", appVersion:" + appVersion);

        TapDB.init(sActivity, appId, channel, appVersion);
    }

    public static void setUser(final String userId) {
        TapDB.setUser(userId);
    }

    public static void clearUser() {
        TapDB.clearUser();
    }

    public static void setName(final String name) {
        TapDB.setName(name);
    }

    public static void setLevel(final String level) {
        // level must be a decimal integer string such as "12"; anything else makes Integer.valueOf
        // throw NumberFormatException to the caller.
        TapDB.setLevel(Integer.valueOf(level));
    }

    public static void setServer(final String server) {
        TapDB.setServer(server);
    }

    public static void onCharge(final String jsonString) {
        Log.i(TAG, jsonString);

        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String orderId = obj.optString("orderId");
        String product = obj.optString("product");
        // An absent or non-numeric amount becomes 0 through optLong.
        long amount = obj.optLong("amount");
        String currencyType = obj.optString("currencyType");
        String payment = obj.optString("payment");

        TapDB.onCharge(orderId, product, amount, currencyType, payment);
        Log.i(TAG, "orderId:" + orderId + ", product:" + product + ", currencyType:" + currencyType + ", payment:" + payment + ", amount:" + amount);
    }

    public static void trackEvent(final String jsonString) {
        Log.i(TAG, jsonString);

        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String eventName = obj.optString("eventName");
        // optString returns a nested object as its JSON text, so properties may be given either as
        // an object or as a string holding one; if it is missing or not an object, parsing fails
        // and the event is tracked with null properties.
        String params = obj.optString("properties");
        JSONObject paramObj = null;
        try {
            paramObj = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TapDB.trackEvent(eventName, paramObj);

    }

    public static String getAES256Encode(final String jsonString){
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String sSrc = obj.optString("sSrc");
        String iv = obj.optString("ivParameter");
        String sKey = obj.optString("sKey");
            try {
                // IV and key bytes come from UTF-8, so the IV must encode to 16 bytes and the key
                // to 16, 24 or 32 bytes; other lengths make init throw and the method returns "".
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

                // getBytes() with no argument uses the platform default charset. PKCS5 padding
                // rounds up to the next multiple of 16 and always adds at least one byte: a 5-byte
                // text becomes 16 bytes and 24 Base64 characters, and a 16-byte text becomes 32
                // bytes.
                byte[] encrypted = cipher.doFinal(sSrc.getBytes());

                // Base64.DEFAULT output contains line breaks and ends with a newline.
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

    }

    public static String getAES256Decode(final String jsonString){

        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String sSrc = obj.optString("sSrc");
        String sIv = obj.optString("ivParameter");
        String sKey = obj.optString("sKey");
            try {
                IvParameterSpec iv = new IvParameterSpec(sIv.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // Base64.DEFAULT decoding skips the line breaks the encoder adds, so
                // getAES256Encode output round-trips with the same key and IV.
                byte[] encrypted = Base64.decode(sSrc, Base64.DEFAULT);
                // Any failure here, such as a padding error, yields ""; the decrypted bytes are
                // turned into text with the platform default charset.
                byte[] original = cipher.doFinal(encrypted);
                return new String(original);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
    }
}
