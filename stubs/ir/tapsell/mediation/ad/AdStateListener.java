// Stand-in for the Tapsell mediation SDK's AdStateListener (banner, interstitial and rewarded events).
package ir.tapsell.mediation.ad;

import ir.tapsell.mediation.ad.show.AdShowCompletionState;

public interface AdStateListener {
    void onAdClicked();
    void onAdFailed(String message);
    void onAdImpression();

    interface Banner extends AdStateListener {}

    interface Interstitial extends AdStateListener {
        void onAdClosed(AdShowCompletionState completionState);
    }

    interface Rewarded extends AdStateListener {
        void onAdClosed(AdShowCompletionState completionState);
        void onRewarded();
    }
}
