/*
 * Stand-in for the H365 SDK, which no registry serves. Sign-in, billing and event tracking are
 * not rebuilt; see H365SDK.
 */
package games.h365.sdk.payment;

public class PaymentItem {
    public final String itemId, itemName, imageUrl, description;
    public final double unitPrice;
    public final int quantity;

    public PaymentItem(String itemId, String itemName, double unitPrice, int quantity,
            String imageUrl, String description) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.imageUrl = imageUrl;
        this.description = description;
    }
}
