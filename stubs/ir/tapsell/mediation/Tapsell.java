// Stand-in for the Tapsell mediation SDK's Tapsell: starts itself, loads and shows at once, callbacks on the main thread.
package ir.tapsell.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.BannerSize;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.banner.BannerContainer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers each ad request on the main thread with a made-up id, or a failure for zones in
 * failingZoneIds, where the real Tapsell SDK loads ads over the network; shows fire their
 * impression, reward and completed close at once, and destroyBannerAd does nothing.
 */
public class Tapsell {
    /** Test hook: requests for these zone ids fail. */
    public static final Set<String> failingZoneIds = ConcurrentHashMap.newKeySet();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int adIds;

    /** The SDK starts itself with the app, so a listener that is set hears that initialization is done. */
    public static void setInitializationListener(MediationInitializationListener listener) {
        MAIN.post(listener::onInitializationComplete);
    }

    private static void request(String zoneId, RequestResultListener listener) {
        MAIN.post(() -> {
            if (failingZoneIds.contains(zoneId)) listener.onFailure();
            else listener.onSuccess(zoneId + "-ad-" + (++adIds));
        });
    }

    public static void requestBannerAd(String zoneId, BannerSize size, Activity activity, RequestResultListener listener) {
        request(zoneId, listener);
    }

    public static void requestInterstitialAd(String zoneId, Activity activity, RequestResultListener listener) {
        request(zoneId, listener);
    }

    public static void requestRewardedAd(String zoneId, Activity activity, RequestResultListener listener) {
        request(zoneId, listener);
    }

    public static void showBannerAd(String adId, BannerContainer container, Activity activity, AdStateListener.Banner listener) {
        MAIN.post(listener::onAdImpression);
    }

    public static void destroyBannerAd(String adId) {
    }

    public static void showInterstitialAd(String adId, Activity activity, AdStateListener.Interstitial listener) {
        MAIN.post(() -> {
            listener.onAdImpression();
            listener.onAdClosed(AdShowCompletionState.COMPLETED);
        });
    }

    public static void showRewardedAd(String adId, Activity activity, AdStateListener.Rewarded listener) {
        MAIN.post(() -> {
            listener.onAdImpression();
            listener.onRewarded();
            listener.onAdClosed(AdShowCompletionState.COMPLETED);
        });
    }
}
