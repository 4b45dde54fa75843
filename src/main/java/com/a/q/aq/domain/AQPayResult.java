/*
 * Holder for a finished purchase. Only productID can be read back, and the other three fields are
 * visible only through toString.
 */
package com.a.q.aq.domain;

/**
 * 支付结果
 */
public class AQPayResult {
    private String productID;
    private int paySdkType;
    /**
     * Whole cents, like AQPayParams.price; 0 until set.
     */
    private int price;
    private String productName;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "AQPayResult{productID=" + productID + ", paySdkType=" + paySdkType + ", price=" + price
                + ", productName=" + productName + "}";
    }
}
