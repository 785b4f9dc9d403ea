/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt: login signs in a guest with a fresh token, validate accepts only that token,
 * logout ends it, pay answers unpaid unless a test has called setPaid(true), and payment pages
 * and events are only recorded and logged.
 */
package games.h365.sdk;

import android.app.Activity;
import android.util.Log;

import games.h365.sdk.payment.PaymentData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class H365SDK {
    private static final String TAG = "H365SDK-stand-in";
    /** What the stand-in would have sent: payment pages and events, in order. */
    public static final List<String> RECORDED = new ArrayList<>();
    private static boolean paid = false;

    private final DataAnalystManager dataAnalystManager = new DataAnalystManager();
    private String issuedToken = null;

    public H365SDK(Activity activity, H365SDKParameterData params) {
        Log.i(TAG, "init merchant " + params.merchantId + ", service " + params.serviceId);
    }

    /** For tests only: whether pay answers as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void login(LoginCallback callback) {
        issuedToken = UUID.randomUUID().toString();
        callback.onSuccess(issuedToken, true);
    }

    public void validate(String token, HttpCallback callback) {
        if (!token.equals(issuedToken)) {
            callback.onCallback(new HttpResult(401, "invalid token", ""));
            return;
        }
        callback.onCallback(new HttpResult(200, "", json("isGuest", true)));
    }

    public void logout(LogoutCallback callback) {
        issuedToken = null;
        callback.onSuccess();
    }

    public void pay(PaymentData payment, String token, HttpCallback callback) {
        if (!token.equals(issuedToken)) {
            callback.onCallback(new HttpResult(401, "invalid token", ""));
        } else if (!paid) {
            callback.onCallback(new HttpResult(402, "unpaid", ""));
        } else {
            callback.onCallback(new HttpResult(200, "", json("orderId", payment.orderId)));
        }
    }

    public void openPaymentURL(String url, String paymentId) {
        record("openPaymentURL " + url + " " + paymentId);
    }

    public DataAnalystManager getDataAnalystManager() {
        return dataAnalystManager;
    }

    public static class DataAnalystManager {
        public void completedRegistrationEvent() {
            record("completedRegistrationEvent");
        }

        public void loginEvent() {
            record("loginEvent");
        }
    }

    private static void record(String what) {
        Log.i(TAG, what);
        RECORDED.add(what);
    }

    private static String json(String key, Object value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
