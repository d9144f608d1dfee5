package com;

/**
 * Stand-in for the ad service's configuration (the ad service is a stand-in that fills no ad): there is no ad
 * server, so no ad address.
 */
public final class AdConfigChecker {
    private AdConfigChecker() {
    }

    public static String getAdUrl() {
        return null;
    }
}
