/*
 * Steps through a configured list of exit-ad type codes, one entry per call, and either loads and
 * shows a Smaato interstitial for that entry or recurses to the next entry, then reports the end
 * of the exit flow through ExitCallback. The position in the list lives in the singleton and is
 * never reset here, so once the last entry has been passed, every later call goes straight to
 * onFinished. Ads are only attempted while the settings' ad mode equals the active mode.
 */
package com.dalrelix.colorseverywhere.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalrelix.colorseverywhere.util.AppConstants;
import com.dalrelix.colorseverywhere.util.StringUtils;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class AdsExitManager {

    private static final String TAG = "AdsExitManager";
    private static final AdsExitManager ourInstance = new AdsExitManager();

    private String[] adOrder;
    /**
     * -1 means no entry has been tried yet; otherwise this is the index into adOrder of the entry
     * tried most recently.
     */
    private int adIndex = -1;

    /**
     * Tells the caller that the exit flow is over, whether because no ad applied or because the
     * interstitial closed or failed to load.
     */
    public interface ExitCallback {

        void onFinished();

    }

    private AdsExitManager() {
    }

    static AdsExitManager getInstance() {
        return ourInstance;
    }

    public void setAdOrder(String[] adOrder) {
        this.adOrder = adOrder;
    }


    /**
     * Each recursive call moves adIndex on by one. For example, with three entries adIndex goes
     * -1, 0, 1, 2, and the next call sees 2 == length - 1 and finishes. adOrder must be set before
     * this runs while ads are active.
     */
    void showAd(Activity activity, ExitCallback callback) {


        if (!AdsSettings.getInstance().getAdMode().equals(AdsSettings.activeAdMode)) {
            callback.onFinished();
            return;
        }

        if (adIndex == -1) {
            adIndex = 0;
        } else if (adIndex < adOrder.length - 1) {
            adIndex++;
        } else {
            callback.onFinished();
            return;
        }

        // Codes that match neither case leave the switch without calling the callback.
        switch (adOrder[adIndex]) {
            case InterstitialManager.VIDEO_EXPAND: {
                if (StringUtils.isEnabled(activity, AppConstants.ExitAds.TYPE_FOUR)) {
                    // no exit ad is shown for this type
                } else {
                    // The type is disabled, so recurse to try the next entry in the order.
                    showAd(activity, callback);
                }
                break;
            }
            case InterstitialManager.DOUBLE_TAP_VIDEO: {
                if (StringUtils.isEnabled(activity, AppConstants.ExitAds.SMAATO)) {
                    loadInterstitial(activity, callback);
                } else {
                    showAd(activity, callback);
                }
                break;
            }
        }
    }


    /**
     * Shows the interstitial as soon as it loads. The load-failure path and the close path both
     * finish the activity held by ActivityHolder before calling back, so the exit completes either
     * way.
     */
    private void loadInterstitial(final Activity activity, final ExitCallback callback) {
        EventListener adListener = new EventListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.showAd(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {
                ActivityHolder.getInstance().getActivity().finish();
                callback.onFinished();
            }


            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
                ActivityHolder.getInstance().getActivity().finish();
                callback.onFinished();
            }

            @Override
            public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
            }

            @Override
            public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
            }
        };
        // The ad is counted for the session before the load result is known.
        SessionManager.getInstance().onAdShown();
        Interstitial.loadAd(AdsSettings.smaatoAdSpaceId, adListener);
    }

}
