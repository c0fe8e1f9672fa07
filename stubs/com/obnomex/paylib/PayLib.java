// Stand-in for the maker's billing library: the store's catalogue is the feed's purchase options, nothing is owned, and a purchase fails unless a test has let the next one succeed.
package com.obnomex.paylib;

import android.os.Handler;
import android.os.Looper;

import com.obnomex.p4p.App;
import com.obnomex.p4p.model.Issue;
import com.obnomex.p4p.model.PurchaseOption;
import com.obnomex.p4p.model.Publication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PayLib {

    private static final PayLib instance = new PayLib();
    private static boolean nextPurchaseSucceeds;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static PayLib getInstance() {
        return instance;
    }

    /** For tests only: lets the next purchase succeed. */
    public static void setNextPurchaseSucceeds(boolean succeeds) {
        nextPurchaseSucceeds = succeeds;
    }

    /** Answers with the catalogue's products among the given ids, none of them owned. */
    public void checkPurchases(final PurchasesCheckListener listener, final List<String> productIds) {
        final List<Purchase> products = new ArrayList<>();
        for (Publication p : App.get().getAppData().getPublications()) {
            List<PurchaseOption> options = new ArrayList<>(p.getPurchaseGroup().getPurchaseOptions());
            for (Issue issue : p.getIssues()) {
                options.add(issue.getPurchaseOption());
            }
            for (PurchaseOption o : options) {
                if (o != null && productIds.contains(o.getProductId())) {
                    products.add(new Purchase(o.getProductId(), o.getPrice(), o.getCurrency(), null));
                }
            }
        }
        main.post(() -> listener.onPurchasesChecked(products));
    }

    public void purchase(final Purchase product, final Object ticket, final PurchaseResultListener listener) {
        final boolean success = nextPurchaseSucceeds;
        nextPurchaseSucceeds = false;
        main.post(() -> listener.onPurchaseResult(success ? new Purchase(product.getProductId(), product.getPrice(),
                product.getCurrency(), UUID.randomUUID().toString()) : product, success, success ? ticket : null));
    }
}
