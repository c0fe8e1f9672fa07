package com.obnomex.munchenmerkur;

/**
 * The download tabs of the favorites screen.
 */
public enum FavTab {
    /**
     * Order matters, because the ordinal picks which tab view is activated.
     */
    MEINE_AUSGABEN, BEILAGEN, PROSPEKTE
}
