package com.snmi.sdk;

import android.app.Activity;

/**
 * Stand-in for the maker's ad SDK (an ad service, not rebuilt): preparing an ad does nothing.
 */
public class Ad {

    public static void prepareSplashAd(Activity activity, String appId, String adId) {
    }
}
