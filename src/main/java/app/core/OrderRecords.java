package app.core;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.starlingame.sdk.model.OrderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The orders waiting for a purchase, under their order ids.
 */
public class OrderRecords {

    private static final OrderRecords INSTANCE = new OrderRecords();

    private final Map<String, OrderInfo> orders = new HashMap<>();

    public static OrderRecords getInstance() {
        return INSTANCE;
    }

    public void handleOrder(OrderInfo order) {
        orders.put(order.getOrderId(), order);
    }

    /**
     * Finishes the order whose id the purchase carries as its obfuscated profile id.
     */
    public void handlePurchase(Purchase purchase) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        if (ids != null) {
            orders.remove(ids.getObfuscatedProfileId());
        }
    }

    public OrderInfo getOrder(String orderId) {
        return orders.get(orderId);
    }
}
