package com.obnomex.munchenmerkur;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnomex.p4p.model.PurchaseOption;
import com.obnomex.p4p.model.PurchaseTicket;
import com.obnomex.paylib.PayLib;
import com.obnomex.paylib.Purchase;

import de.fnp.epaper.R;

import java.util.List;

/**
 * A purchase option of the buy screen: a button with the option and the store's price that buys
 * the screen's issue.
 */
final class PurchaseOptionRow implements View.OnClickListener {

    final BuyReadFragment fragment;
    final PurchaseOption option;
    private final TextView view;
    private Purchase product;

    PurchaseOptionRow(BuyReadFragment fragment, PurchaseOption option) {
        this.fragment = fragment;
        this.option = option;
        // The row is inflated without a parent, so its root layout parameters are dropped until it
        // is added.
        view = (TextView) LayoutInflater.from(fragment.getContext()).inflate(R.layout.purchase_option_row, null);
        view.setOnClickListener(this);
    }

    /** Shows the option's price when the store knows its product; otherwise the row is not shown. */
    boolean bindPurchases(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            // The first store product with the option's id wins.
            if (p.getProductId().equals(option.getProductId())) {
                product = p;
                // The option type is an index into purchase_types.
                view.setText(fragment.getString(R.string.buy_option_format,
                        fragment.getResources().getStringArray(R.array.purchase_types)[option.getType()], p.getPrice(), p.getCurrency()));
                return true;
            }
        }
        return false;
    }

    View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // This buys the fragment's selected issue; product is set only for rows whose
        // bindPurchases returned true.
        PayLib.getInstance().purchase(product, new PurchaseTicket(fragment.mSelectedIssue), fragment);
    }
}
