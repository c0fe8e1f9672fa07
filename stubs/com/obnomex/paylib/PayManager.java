// Stand-in for the maker's payment library: the paper id that purchases are made for.
package com.obnomex.paylib;

import com.obnomex.p4p.App;

public class PayManager {

    private static final PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    public String getPaperId() {
        return App.get().getPrimaryId();
    }
}
