// Stand-in for the maker's billing library: told the store's products among those asked for.
package com.obnomex.paylib;

import java.util.List;

public interface PurchasesCheckListener {

    void onPurchasesChecked(List<Purchase> purchases);
}
