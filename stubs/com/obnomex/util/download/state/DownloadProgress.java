// Stand-in for the maker's download library: how far a download is, in permille.
package com.obnomex.util.download.state;

public class DownloadProgress {

    private final int permille;

    public DownloadProgress(int permille) {
        this.permille = permille;
    }

    public int getPermille() {
        return permille;
    }
}
