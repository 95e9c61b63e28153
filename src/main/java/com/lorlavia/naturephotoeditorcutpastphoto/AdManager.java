/*
 * Hands out one shared instance, made on first request. showInterstitial shows nothing and calls
 * the listener's onAdClosed at once, on the calling thread, so the caller continues straight away.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.content.Context;

/**
 * Interstitial stand-in. There is no ad network here, so there is never an ad to show and
 * showInterstitial reports it closed at once.
 */
public class AdManager {

    public static String bannerAdUnitId = "banner-stand-in";
    private static AdManager instance;

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showInterstitial(AdCloseListener listener) {
        listener.onAdClosed();
    }
}
