/*
 * Bridges a script layer to H365SDK. handleSdk parses a JSON request and dispatches on its func
 * field. Every reply goes back as a JSON object through the SdkCallback most recently passed to
 * handleSdk. The activity and the SDK instance are static, so initActivity must run before
 * initSdk, and initSdk must finish before the SDK-backed calls, since each of them returns
 * silently while sdk is null. Login stores the session token, which validate and pay send along
 * and logout clears. SDK construction and login run on the UI thread; the other SDK calls run on
 * the caller's thread.
 */
package com.game.sdk;

import android.app.Activity;
import android.util.Log;

import games.h365.sdk.H365SDK;
import games.h365.sdk.H365SDKParameterData;
import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;
import games.h365.sdk.LoginCallback;
import games.h365.sdk.LogoutCallback;
import games.h365.sdk.payment.PaymentData;
import games.h365.sdk.payment.PaymentItem;

import org.json.JSONException;
import org.json.JSONObject;

public class H365SdkExt {
    private static String TAG = "H365Sdk";

    private static H365SdkExt _instance = null;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static H365SdkExt getInstance() {
        if (_instance == null) {
            _instance = new H365SdkExt();
        }
        return _instance;
    }

    /**
     * Replaced on each handleSdk call, so replies to an earlier asynchronous request (login,
     * validate, pay, logout) reach whichever callback was registered last.
     */
    private SdkCallback sdkCallback = null;
    private static Activity sActivity;
    private static H365SDK sdk;
    private MessageHandler messageHandler;
    
    /**
     * Empty until a login succeeds, and empty again after a logout succeeds; validate and pay
     * refuse to call the SDK while it is empty.
     */
    private String sdkToken = "";
    /**
     * On success the token is stored and also sent back in the token field with statusCode 0; on
     * failure the SDK's message goes out as msg with statusCode -1.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess(String token, boolean isGuest) {
            Log.i(TAG, "登录成功，token: " + token);
            sdkToken = token;
            callbackToLua(true, "", token,0, "");
        }

        @Override
        public void onFailure(String message) {
            Log.i(TAG, "登录失败: " + message);
            callbackToLua(false, message, "",-1, "");
        }
    };

    public String getSdkToken() {
        return sdkToken;
    }

    public void initActivity(Activity ac, MessageHandler handler) {
        sActivity = ac;
        messageHandler = handler;
    }

    /**
     * Missing keys read as empty strings through optString, so a request without func matches no
     * branch and is only logged.
     */
    public void handleSdk(String content, SdkCallback callback) {
        Log.i(TAG, content);
        sdkCallback = callback;
        JSONObject obj = null;
        try {
            obj = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String func = obj.optString("func");

        if(func.equals("initSdk")) {
            String merchantId = obj.optString("merchantId");
            String serviceId = obj.optString("serviceId");
            String environment = obj.optString("environment");
            String appsflyerDevKey = obj.optString("appsflyerDevKey");

            // Defaults apply only when the key is absent: {"func":"initSdk"} yields languageCode
            // zh-CN and hideLogo false, while a present key is read as given.
            String languageCode = "zh-CN";
            if (obj.has("languageCode")) {
                languageCode = obj.optString("languageCode");
                Log.d(TAG, "有传入languageCode:" + languageCode);
            }

            Boolean hideLogo = false;
            if (obj.has("hideLogo")) {
                hideLogo = obj.optBoolean("hideLogo");
                Log.d(TAG, "有传入hideLogo:" + hideLogo.toString());
            }
            initSdk(merchantId, serviceId, environment, languageCode, hideLogo,appsflyerDevKey);

        } else if(func.equals("login")) {
            login();

        } else if(func.equals("validate")) {
            validate();

        } else if(func.equals("logout")) {
            logout();

        } else if(func.equals("pay")) {
           // Missing numeric fields fall back to optDouble's NaN and optInt's 0, so an absent
           // unitPrice reaches PaymentItem as NaN.
           String orderId = obj.optString("orderId");
           String callbackUrl = obj.optString("callbackUrl");
           String message = obj.optString("message");
           String currency = obj.optString("currency");

           String itemId = obj.optString("itemId");
           String itemName = obj.optString("itemName");
           double unitPrice = obj.optDouble("unitPrice");
           int quantity = obj.optInt("quantity");
           String imageUrl = obj.optString("imageUrl");
           String description = obj.optString("description");
           
           PaymentItem item = new PaymentItem(itemId, itemName, unitPrice, quantity, imageUrl, description);
           pay(new PaymentData(orderId, callbackUrl, message, item, currency));

        } else if(func.equals("openPaymentURL")) {
            String url = obj.optString("url");
            String paymentId = obj.optString("paymentId");
            openPaymentURL(url, paymentId);
        }else if(func.equals("regEvent")) {
            regEvent();
        }else if(func.equals("loginEvent")) {
            loginEvent();
        }else if(func.equals("getSdkToken")) {
           // Replies with the token held at this moment, which is the empty string before any
           // successful login.
           callbackToLua(true, "", getSdkToken(),0, "");
       } else {
            Log.i(TAG,"handleSdk:unknow event");
        }
    }

    /**
     * Starts from data parsed as a JSON object and then writes opt, msg, token and statusCode over
     * it, so those keys win over same-named keys in data; e.g. data {"id":7} with opt true, msg
     * "", token "t" and status 0 gives {"id":7,"opt":true,"msg":"","token":"t","statusCode":0}. A
     * null msg or token is left out, and if data is not a JSON object the exception is caught and
     * no reply is sent.
     */
    public void callbackToLua(Boolean opt, String msg, String token,int statusCode, String data) {
        try {
            JSONObject obj = null;
            if(data != null && !data.equals("")) {
                obj = new JSONObject(data);
            }
            else {
                obj = new JSONObject();
            }
            obj.put("opt", opt);
            if(msg != null) {
                obj.put("msg",msg);
            }
            if(token != null) {
                obj.put("token",token);
            }
            obj.put("statusCode",statusCode);

            sdkCallback.callback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initSdk(String merchantId,String serviceId,String environment,String languageCode,Boolean hideLogo,String appsflyerDevKey) {
        // Without an activity it returns with no reply at all.
        if(sActivity == null) {
            Log.i(TAG, "h365 sdk初始化失败");
            return;
        }

        // A repeat init is answered as a success without building a new SDK.
        if (sdk != null) {
            Log.i(TAG, "h365 sdk已经初始化过了");
            callbackToLua(true, "", "",0, "");
            return ;
        }

        try {
            // The success reply is sent from inside the runnable, after construction, so the
            // caller hears back only once the SDK exists.
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    H365SDKParameterData sdkLaunchParams = new H365SDKParameterData(
                        merchantId,            // merchantId
                        serviceId,                  // serviceId
                        environment,  // environment
                        languageCode,                 // languageCode
                        hideLogo                   // hideLogo
                    );
                    // A second request queued before the first ran keeps the first instance.
                    if (sdk == null)
                        sdk = new H365SDK(sActivity, sdkLaunchParams);
                    Log.i(TAG, "initSdk 成功");
                    callbackToLua(true, "", "",0, "");
                }
            });
        } catch (Exception e) {
            // runOnUiThread runs the runnable at once when the caller is already on the UI thread,
            // so only then can an exception from construction reach here; otherwise it is thrown
            // later on the UI thread.
            Log.i(TAG, "initSdk失败");
            e.printStackTrace();
            callbackToLua(false, "", "",0, "");
        }
    }
    public void login() {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
            // The outcome arrives through loginCallback, which stores the token.
            sdk.login(loginCallback);
            }
        });
    }

    private HttpCallback validateCallback = new HttpCallback() {
        public void onCallback(HttpResult httpResult) {
            // Any status from 200 through 206 counts as success, e.g. 200 or 204 gives opt true
            // while 207 or 401 gives false; the response body goes in as data, so its JSON fields
            // are merged into the reply.
            boolean success = httpResult.statusCode >= 200 && httpResult.statusCode < 207;
            callbackToLua(success,httpResult.exception,sdkToken ,httpResult.statusCode, httpResult.data);    
        }
    };

    public void validate() {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }

        // Without a token it replies with a failure and statusCode 0 instead of calling the SDK.
        if(sdkToken == null || sdkToken.equals("")) {
            callbackToLua(false,"token无效", sdkToken,0, "");
            return;
        }
        
        sdk.validate(sdkToken, validateCallback);
    }

    private LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onSuccess() {
            Log.i(TAG, "logout success");
            // Clearing the token makes later validate and pay calls fail until the next login.
            sdkToken = "";
            callbackToLua(true,"", "",0, "");
        }

        @Override
        public void onFailure(String message) {
            Log.i(TAG, "logout fail: " + message);
            callbackToLua(false,"注销失败", "" ,0, "");
        }
    };

    public void logout() {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }
        sdk.logout(logoutCallback);
    }

    private HttpCallback payCallback = new HttpCallback() {
        public void onCallback(HttpResult httpResult) {
            // Uses the same 200 to 206 success range as validateCallback, and merges the response
            // body's fields into the reply.
            boolean success = httpResult.statusCode >= 200 && httpResult.statusCode < 207;
            callbackToLua(success,httpResult.exception,sdkToken,httpResult.statusCode, httpResult.data);    
        }
    };

    public void pay(PaymentData paymentData) {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }
        
        if(sdkToken == null || sdkToken.equals("")) {
            callbackToLua(false,"token无效", sdkToken,0, "");
            return;
        }

        sdk.pay( paymentData,sdkToken, payCallback);
    }

    public void openPaymentURL(String url,String paymentId) {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }
        // Sends no reply to the caller, since this SDK call takes no callback.
        sdk.openPaymentURL( url, paymentId);
    }
    
    public void regEvent() {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }

        // Analytics events send no reply to the caller.
        sdk.getDataAnalystManager().completedRegistrationEvent();

    }

    public void loginEvent() {
        if(sdk == null){
            Log.i(TAG, "sdk == nil");
            return;
        }

        sdk.getDataAnalystManager().loginEvent();
    }
}
