// Stand-in for the maker's billing library: a product of the store, and after a purchase its receipt.
package com.obnomex.paylib;

public class Purchase {

    private final String productId;
    private final String price;
    private final String currency;
    private final String receipt;

    Purchase(String productId, String price, String currency, String receipt) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.receipt = receipt;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReceipt() {
        return receipt;
    }
}
