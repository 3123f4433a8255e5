package com.snmi.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's ad SDK (an ad service, not rebuilt): it never has an ad.
 */
public class SplashFullScreenAD {

    public SplashFullScreenAD(Activity activity) {
    }

    public SplashADInfo getSplashAD(String adId) {
        return null;
    }

    public void sendSplashADShowLog(SplashADInfo ad, View view) {
    }

    public void clickSplashAD(SplashADInfo ad, String[] clickPoints) {
    }
}
