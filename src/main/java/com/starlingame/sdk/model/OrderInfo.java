/*
 * A mutable holder shared by reference. The caller keeps the same object it hands to PayOrder and,
 * once the reply is applied, reads the result fields from it. The tests poll getOrderId for a
 * non-null value to learn that the reply has arrived. No field is checked here, so each may be
 * null.
 */
package com.starlingame.sdk.model;

/**
 * An order: the game sets the server, cp order, goods and ext data; PayOrder sets the order id,
 * price and price unit from the server's reply.
 */
public class OrderInfo {

    private String serverId;
    private String cpOrderId;
    private String gameGoodsId;
    private String extData;
    /**
     * Null until the server's reply is applied; OrderRecords keys its map on this value.
     */
    private String orderId;
    /**
     * The price stays text as the server sent it, for example "0.99", with its unit, such as
     * "USD", in goodsPriceUnit.
     */
    private String goodsPrice;
    private String goodsPriceUnit;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }
}
