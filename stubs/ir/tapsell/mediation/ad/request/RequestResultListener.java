// Stand-in for the Tapsell mediation SDK's RequestResultListener.
package ir.tapsell.mediation.ad.request;

public interface RequestResultListener {
    void onSuccess(String adId);
    void onFailure();
}
