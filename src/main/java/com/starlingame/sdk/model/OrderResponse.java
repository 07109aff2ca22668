package com.starlingame.sdk.model;

/**
 * The server's reply to an order or purchase request, filled from its JSON by field name.
 */
public class OrderResponse {

    private int errorCode;
    private String errorMessage;
    private String orderId;
    private String price;
    private String unit;
    private String czmethod;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getCzmethod() {
        return czmethod;
    }
}
