// Stand-in for the maker's store connection (p4p library): the billing stand-in needs no connection to prepare.
package com.obnomex.p4p;

public class StoreManager {

    private static final StoreManager instance = new StoreManager();

    public static StoreManager getInstance() {
        return instance;
    }

    public void prepare() {
    }
}
