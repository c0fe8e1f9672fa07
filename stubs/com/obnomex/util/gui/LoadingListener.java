// Stand-in for the maker's GUI library: shows and hides a loading view.
package com.obnomex.util.gui;

public interface LoadingListener {

    void showLoading();

    void hideLoading();
}
