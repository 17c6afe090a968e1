package com.selfiepro;

/**
 * Which store this build is for. A constant of the build, so it can be read in static
 * initialisers without a Context.
 */
public class StoreInfo {
    private static final boolean PLAY_STORE = true;

    public static boolean isPlayStore() {
        return PLAY_STORE;
    }
}
