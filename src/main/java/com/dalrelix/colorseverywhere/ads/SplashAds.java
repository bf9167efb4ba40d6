/*
 * Decides when interstitials are shown, in two ways. For in-app events, onEventTriggered counts
 * each event type and asks InterstitialManager for its next ad once the event's server entry is
 * active, the user level reaches InterstitialManager's position, and the counter reaches the
 * entry's count. For splash ads, showSplashAtIndex walks an ordered array of network codes on the
 * UI thread. It skips a network whose own interval has not passed, falls through to the next code
 * when a load yields nothing, and after a show stamps per-network and shared timestamps in
 * AdPreferences. The counters are static and last for the process.
 */
package com.dalrelix.colorseverywhere.ads;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.dalrelix.colorseverywhere.activities.MainActivity;
import com.dalrelix.colorseverywhere.callbacks.AdCallback;
import com.dalrelix.colorseverywhere.networking.model.response.AdEntry;
import com.dalrelix.colorseverywhere.networking.model.response.ExitAdConfig;
import com.dalrelix.colorseverywhere.util.AdTiming;
import com.dalrelix.colorseverywhere.util.Logger2;
import com.dalrelix.colorseverywhere.util.StringUtils;
import com.millennialmedia.MMException;
import com.smaato.sdk.interstitial.InterstitialAd;

import java.util.Date;

public class SplashAds {

    private static final long FOUR_MINUTES = 4 * 60_000;

    /**
     * Events seen since the last ad request for each type; a counter is reset only when an ad is
     * requested.
     */
    private static int lyricsCount = 0;
    private static int addToPlaylistCount = 0;
    private static int sleepTimerCount = 0;
    private static int doubleTapCount = 0;
    private static int videoExpandCount = 0;

    /**
     * Example: if the lyrics entry has count "3", the third lyrics event calls showNextAd and
     * resets lyricsCount to 0, so three more events are needed. Counters keep growing while no
     * active entry exists, so an ad can fire on the first event after one appears. Unknown codes
     * are ignored.
     */
    public static void onEventTriggered(String eventType) {
        if (!AdsSettings.adsEnabled) return;
        if (eventType.equals(InterstitialManager.ADD_TO_PLAYLIST_EVENT)) {
            addToPlaylistCount += 1;
            if (shouldShowForEvent(InterstitialManager.ADD_TO_PLAYLIST_EVENT, addToPlaylistCount)) {
                addToPlaylistCount = 0;
                InterstitialManager.getInstance().showNextAd();
            }
        } else if (eventType.equals(InterstitialManager.LYRICS_EVENT)) {
            lyricsCount += 1;
            if (shouldShowForEvent(InterstitialManager.LYRICS_EVENT, lyricsCount)) {
                lyricsCount = 0;
                InterstitialManager.getInstance().showNextAd();
            }
        } else if (eventType.equals(InterstitialManager.SLEEP_TIMER_EVENT)) {
            sleepTimerCount += 1;
            if (shouldShowForEvent(InterstitialManager.SLEEP_TIMER_EVENT, sleepTimerCount)) {
                sleepTimerCount = 0;
                InterstitialManager.getInstance().showNextAd();
            }
        } else if (eventType.equals(InterstitialManager.DOUBLE_TAP_VIDEO)) {
            doubleTapCount += 1;
            if (shouldShowForEvent(InterstitialManager.DOUBLE_TAP_VIDEO, doubleTapCount)) {
                doubleTapCount = 0;
                InterstitialManager.getInstance().showNextAd();
            }
        } else if (eventType.equals(InterstitialManager.VIDEO_EXPAND)) {
            videoExpandCount += 1;
            if (shouldShowForEvent(InterstitialManager.VIDEO_EXPAND, videoExpandCount)) {
                videoExpandCount = 0;
                InterstitialManager.getInstance().showNextAd();
            }
        }
    }


    /**
     * Returns true when count is at least the entry's count parsed as an integer. A non-numeric
     * count throws, is logged, and yields false.
     */
    private static boolean shouldShowForEvent(String eventType, int count) {
        AdEntry ad = InterstitialManager.getInstance().findReadyAd(eventType);
        if (ad == null || UserLevelManager.getInstance().getLevel() < InterstitialManager.getInstance().getPosition()) {
            return false;
        }

        try {
            if (count >= Integer.parseInt(ad.getCount())) {

                return true;

            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return false;
    }


    /**
     * Exit ads need ads enabled, a non-null config, and a user level at least the config's
     * minimum.
     */
    public static boolean canShowAd(ExitAdConfig config) {
        if (!AdsSettings.adsEnabled) return false;
        return config != null && UserLevelManager.getInstance().getLevel() >= config.getMinUserLevel();
    }


    /**
     * Splits the saved order into codes and returns true at the first code among 1, 2, 3, 7 and 9
     * whose own interval has passed. Other codes are skipped.
     */
    static boolean isAnySplashAdAvailable(Context context) {
        String order = AdPreferences.getInstance().getString("INNER_INTERSTITIALS_ADS_ORDER");
        String[] orderArray = StringUtils.splitToArray(order);

        boolean availableAdFound = false;
        for (String o : orderArray) {
            switch (o) {
                case "3": {
                    availableAdFound = isSplashAdTimeUp(context, "3");
                    break;
                }
                case "2": {
                    availableAdFound = isSplashAdTimeUp(context, "2");
                    break;
                }
                case "1": {
                    availableAdFound = isSplashAdTimeUp(context, "1");
                    break;
                }
                case "7": {
                    availableAdFound = isSplashAdTimeUp(context, "7");
                    break;
                }
                case "9": {
                    availableAdFound = isSplashAdTimeUp(context, "9");
                    break;
                }
            }

            if (availableAdFound) {
                break;
            }
        }

        return availableAdFound;
    }

    /**
     * Starts at the first code without the per-network interval check but with the shared cooldown
     * check.
     */
    public static void showSplashAds(Context context, String[] ads) {
        showSplashAtIndex(context, ads, 0, false, true);
    }


    /**
     * An index past the end ends the fall-through chain with a log line. The show is posted to the
     * UI thread of the activity held by ActivityHolder.
     */
    static void showSplashAtIndex(final Context context, final String[] ads, final int index, final boolean checkTime,
                                  final boolean checkCooldown) {

        Logger2.log("showSplashInterstitialByOrder() called with:    index " + index);
        if (ads != null && ads.length > index) {
            final String type = ads[index];
            ActivityHolder.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAdOfType(context, type, ads, index, checkTime, checkCooldown);
                }
            });
        } else {
            Logger2.log("showSplashInterstitialByOrder called but not ads found");
        }
    }

    private static void showSplashAdOfType(final Context context, final String type, final String[] ads, final int index,
                                           final boolean checkTime, final boolean checkCooldown) {

        // A network still inside its interval is skipped in favour of the next code.
        if (checkTime && !isSplashAdTimeUp(context, type)) {
            showSplashAtIndex(context, ads, index + 1, checkTime, checkCooldown);
            return;
        }

        // Unlike the interval check, an unfinished shared cooldown stops the whole chain; no later
        // code is tried.
        if (checkCooldown && !isInterstitialCooldownOver(context)) {
            return;
        }


        switch (type) {
            case "1": {
                AdLoader.loadMillennial(context, new AdCallback<com.millennialmedia.InterstitialAd>() {
                    @Override
                    public void onResult(com.millennialmedia.InterstitialAd result) {
                        // The load is asynchronous, so these conditions are checked when the
                        // result arrives; if any fails, the chain moves to the next code.
                        if (result != null && context != null && MainActivity.isActive) {
                            try {
                                result.show(context);
                            } catch (MMException e) {
                                Logger2.logException(e);
                            }


                            // Timestamps are written only for the checks enabled in this chain, so
                            // a chain started with checkTime false leaves the per-network stamps
                            // untouched.
                            if (checkTime) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.MILLENNIAL_SPLASH, new Date().getTime());
                            }

                            if (checkCooldown) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.INTERSTITIAL_COOLDOWN, new Date().getTime());
                            }

                        } else {
                            showSplashAtIndex(context, ads, index + 1, checkTime, checkCooldown);
                        }
                    }
                });

                break;
            }

            case "9":{
                AdLoader.loadAppLovin(context, new AdCallback<AppLovinInterstitialAdDialog>() {
                    @Override
                    public void onResult(AppLovinInterstitialAdDialog result) {
                        if (result != null && context != null && MainActivity.isActive) {
                            result.show();

                            if (checkTime) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.APPLOVIN_SPLASH, new Date().getTime());
                            }

                            if (checkCooldown) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.INTERSTITIAL_COOLDOWN, new Date().getTime());
                            }

                        } else {
                            showSplashAtIndex(context, ads, index + 1, checkTime, checkCooldown);
                        }
                    }
                });
                break;
            }
            // Codes 3 and 7 end the chain here without showing anything or trying the next code.
            case "3":
            case "7": {
                break;
            }
            case "2": {
                AdLoader.loadSmaato(context, new AdCallback<InterstitialAd>() {
                    @Override
                    public void onResult(InterstitialAd result) {
                        if (result != null && context != null && MainActivity.isActive) {
                            result.showAd(ActivityHolder.getInstance().getActivity());
                            if (checkTime) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.SMAATO_SPLASH, new Date().getTime());
                            }

                            if (checkCooldown) {
                                AdPreferences.getInstance().setTimestamp(AdTimestampKey.INTERSTITIAL_COOLDOWN, new Date().getTime());
                            }

                        } else {
                            showSplashAtIndex(context, ads, index + 1, checkTime, checkCooldown);
                        }
                    }
                });

                break;
            }
            // Unrecognised codes are skipped in favour of the next one.
            default: {
                showSplashAtIndex(context, ads, index + 1, checkTime, checkCooldown);
                break;
            }
        }
    }


    /**
     * Compares the network's last-shown stamp with AdTiming.getMinInterval(). For example, with an
     * interval of 60000 and a stamp 45000 ms old, 45000 < 60000 gives false. Unknown types also
     * give false.
     */
    static boolean isSplashAdTimeUp(Context context, String type) {
        final Date date = new Date();
        long lastShownTime;
        switch (type) {
            case "2": {
                lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.SMAATO_SPLASH);

                if (date.getTime() - lastShownTime >= AdTiming.getMinInterval()) {
                    return true;
                }
                break;
            }

            case "9": {
                lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.APPLOVIN_SPLASH);

                if (date.getTime() - lastShownTime >= AdTiming.getMinInterval()) {
                    return true;
                }
                break;
            }
            case "1": {
                lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.MILLENNIAL_SPLASH);

                if (date.getTime() - lastShownTime >= AdTiming.getMinInterval()) {
                    return true;
                }
                break;
            }
            case "7": {
                lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.SPLASH_TYPE_SEVEN);

                if (date.getTime() - lastShownTime >= AdTiming.getMinInterval()) {
                    return true;
                }
                break;
            }
            case "3": {
                lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.SPLASH_TYPE_THREE);

                if (date.getTime() - lastShownTime >= AdTiming.getMinInterval()) {
                    return true;
                }
                break;
            }
        }

        return false;
    }


    /**
     * One stamp is shared by all networks, checked against the same minimum interval as the
     * per-network stamps.
     */
    static boolean isInterstitialCooldownOver(Context context) {
        final Date date = new Date();
        long lastShownTime = AdPreferences.getInstance().getTimestamp(AdTimestampKey.INTERSTITIAL_COOLDOWN);
        return date.getTime() - lastShownTime >= AdTiming.getMinInterval();
    }

    /**
     * Returns false for every type.
     */
    public static boolean isAdTypeEnabled(String type) {
        return false;
    }


}
