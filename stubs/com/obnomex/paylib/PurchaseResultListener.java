// Stand-in for the maker's billing library: told how a purchase ended; on success the result is the purchase's ticket.
package com.obnomex.paylib;

public interface PurchaseResultListener {

    void onPurchaseResult(Purchase purchase, boolean success, Object result);
}
