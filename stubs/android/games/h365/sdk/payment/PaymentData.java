/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt; see H365SDK.
 */
package games.h365.sdk.payment;

public class PaymentData {
    public final String orderId, callbackUrl, message, currency;
    public final PaymentItem item;

    public PaymentData(String orderId, String callbackUrl, String message, PaymentItem item,
            String currency) {
        this.orderId = orderId;
        this.callbackUrl = callbackUrl;
        this.message = message;
        this.item = item;
        this.currency = currency;
    }
}
