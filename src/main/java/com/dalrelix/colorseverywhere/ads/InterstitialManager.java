/*
 * Keeps one preloaded interstitial from each of two networks (Millennial and Smaato) and shows
 * them in a configured rotation. It also holds the server ad entries that decide which in-app
 * events may trigger an ad. start() begins the first loads once, and a failed load is retried
 * after ten seconds, up to three attempts counted since the last success. showNextAd moves one
 * step through adOrder per call; if the chosen network has nothing ready, it reloads that network
 * and moves on at once, so a single call can pass several entries. The public string constants are
 * event and network codes shared with SplashAds and AdsExitManager.
 */
package com.dalrelix.colorseverywhere.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalrelix.colorseverywhere.networking.model.response.AdEntry;
import com.dalrelix.colorseverywhere.util.Logger2;
import com.millennialmedia.InterstitialAd;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManager {

    /**
     * Delay in milliseconds before a failed load is retried.
     */
    private static final int DEFAULT_REFRESH_AFTER_FAILED = 10_000;
    /**
     * A load returns early once its network's counter goes past this. For example, the fourth
     * attempt without a success in between returns before any request is made.
     */
    private static final int INTERSTITIAL_RETRY_AMOUNT = 3;

    public static final String ADD_TO_PLAYLIST_EVENT = "0";
    public static final String LYRICS_EVENT = "1";
    public static final String SLEEP_TIMER_EVENT = "2";

    public static final String DOUBLE_TAP_VIDEO = "3";
    public static final String VIDEO_EXPAND = "4";
    /**
     * Status an AdEntry must carry for findReadyAd to return it.
     */
    public static final String AD_ACTIVE = "1";


    private static final InterstitialManager ourInstance = new InterstitialManager();

    /**
     * Minimum user level for event-triggered ads; SplashAds.shouldShowForEvent refuses when the
     * user level is below this.
     */
    private int position = 0;

    private String[] adOrder;

    private List<AdEntry> ads = new ArrayList<>();

    /**
     * -1 means the rotation is at its start and the next call uses index 0.
     */
    private int orderIndex = -1;

    private InterstitialAd millennialAd = null;

    private com.smaato.sdk.interstitial.InterstitialAd smaatoAd = null;

    /**
     * Attempts since the last successful Millennial load; onLoaded resets it to 0.
     */
    private int millennialRetries = 0;

    private int smaatoRetries = 0;

    /**
     * Makes start() issue the initial loads only once per process.
     */
    boolean started = false;


    public static InterstitialManager getInstance() {
        return ourInstance;
    }


    public void start() {
        if (!started) {
            started = true;
            loadMillennialAd();
            loadSmaatoAd();
        }

    }


    public void setAdOrder(String[] adOrder) {
        this.adOrder = adOrder;
    }


    // Moves to the next network in the order; a network that isn't ready falls through to the next one.
    void showNextAd() {

        // Example with order {"1","2"}: calls use index 0, then 1, then the third call resets to
        // -1 and shows nothing, and the fourth starts again at 0. When the fall-through recursion
        // reaches the end, the same reset stops the chain.
        if (orderIndex == -1) {
            orderIndex = 0;
        } else if (orderIndex < adOrder.length - 1) {
            orderIndex++;
        } else {
            orderIndex = -1;
            return;
        }
        // Codes other than "1" and "2" show nothing and do not advance further in this call.
        switch (adOrder[orderIndex]) {
            case "1": {
                showMillennialAd();
                break;
            }
            case "2": {
                showSmaatoAd();
                break;
            }

        }
    }

    private void showMillennialAd() {
        try {
            if (millennialAd != null && millennialAd.isReady()) {
                millennialAd.show(ActivityHolder.getInstance().getActivity());
            } else {

                // The reload starts before moving on, so this network may be ready the next time
                // the rotation reaches it.
                loadMillennialAd();
                showNextAd();
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void showSmaatoAd() {
        try {
            // smaatoAd is only assigned in onAdLoaded, so null means no load has succeeded yet.
            if (smaatoAd != null && smaatoAd.isAvailableForPresentation()) {
                smaatoAd.showAd(ActivityHolder.getInstance().getActivity());
            } else {

                loadSmaatoAd();
                showNextAd();
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }


    private void loadMillennialAd() {
        try {
            // The counter goes up before the check, so it counts the attempt being started as
            // well.
            millennialRetries++;
            if (millennialRetries > INTERSTITIAL_RETRY_AMOUNT) {
                return;
            }

            // Each attempt creates a new instance that replaces the previous one; the listener
            // below is attached to this instance only.
            millennialAd = InterstitialAd.createInstance(AdsSettings.millennialPlacementId);

            millennialAd.setListener(new InterstitialAd.InterstitialListener() {

                @Override
                public void onLoaded(InterstitialAd interstitialAd) {

                    millennialRetries = 0;
                }

                @Override
                public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
                    // A failure of an instance that a newer load has replaced changes nothing.
                    if (interstitialAd != millennialAd)
                        return;
                    // Dropping the listener and the reference makes showMillennialAd treat the
                    // network as not ready until a later load succeeds.
                    if (millennialAd != null) {
                        millennialAd.setListener(null);
                        millennialAd = null;
                    }
                    // The retry runs on the main thread after ten seconds. Because it raises
                    // millennialRetries again, the chain of retries stops once the limit is
                    // passed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMillennialAd();
                        }
                    }, DEFAULT_REFRESH_AFTER_FAILED);
                }

                @Override
                public void onShown(InterstitialAd interstitialAd) {
                }

                @Override
                public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
                }

                @Override
                public void onClicked(InterstitialAd interstitialAd) {
                }

                @Override
                public void onClosed(InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdLeftApplication(InterstitialAd interstitialAd) {
                }

                @Override
                public void onExpired(InterstitialAd interstitialAd) {

                }
            });
            millennialAd.load(ActivityHolder.getInstance().getActivity(), null);


        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void loadSmaatoAd() {
        try {
            smaatoRetries++;
            if (smaatoRetries > INTERSTITIAL_RETRY_AMOUNT) {
                return;
            }
            // Each attempt gets its own listener. smaatoAd is replaced only on success, so a
            // failed attempt leaves any earlier loaded ad in place.
            final EventListener smaatoListener = new EventListener() {

                @Override
                public void onAdLoaded(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {

                    smaatoRetries = 0;
                    smaatoAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {

                    // The retry runs on the main thread after ten seconds and goes through the
                    // same attempt limit as a direct call.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSmaatoAd();
                        }
                    }, DEFAULT_REFRESH_AFTER_FAILED);
                }

                @Override
                public void onAdImpression(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdOpened(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdClicked(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdClosed(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdTTLExpired(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdError(@NonNull com.smaato.sdk.interstitial.InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
                }
            };

            Interstitial.loadAd(AdsSettings.smaatoAdSpaceId, smaatoListener);


        } catch (Exception e) {
            Logger2.logException(e);
        }
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setAds(List<AdEntry> ads) {
        this.ads = ads;
    }


    public int getPosition() {
        return position;
    }

    /**
     * Returns the first entry whose type equals eventType and whose status equals AD_ACTIVE. It
     * returns null when the list is null or empty, when nothing matches, or when reading a field
     * throws (for example, a null type), which is logged.
     */
    public AdEntry findReadyAd(String eventType) {
        if (ads == null || ads.size() == 0) {
            return null;
        }

        try {
            for (AdEntry entry : ads) {
                if (entry.getType().equals(eventType) && entry.getStatus().equals(AD_ACTIVE)) {
                    return entry;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return null;
    }
}
