/*
 * Mutable holder for one purchase request passed to IAQSDK.pay. Every field starts as null or 0
 * and is filled through setters, which do no checks.
 */
package com.a.q.aq.domain;

/**
 * 支付参数. price is in cents (分).
 */
public class AQPayParams {
    private String productId;
    /**
     * Whole cents, so 6.99 is 699; an int tops out at 2147483647 cents, about 21 million in the
     * main unit.
     */
    private int price;
    private String currency;
    private String productName;
    private String extension;
    private String payNotifyUrl;
    /**
     * A string here, while AQPayResult keeps the pay SDK as an int type.
     */
    private String paySdk;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        // Prints all eight fields for logs; an unset field shows as null or 0.
        return "AQPayParams{productId=" + productId + ", price=" + price + ", currency=" + currency
                + ", productName=" + productName + ", extension=" + extension
                + ", payNotifyUrl=" + payNotifyUrl + ", paySdk=" + paySdk + ", orderID=" + orderID + "}";
    }
}
