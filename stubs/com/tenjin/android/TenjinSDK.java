// Stand-in for the Tenjin SDK's TenjinSDK: keeps what it is given so a test can read it back.
package com.tenjin.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TenjinSDK {
    private static TenjinSDK instance;

    /** The installation id this stand-in hands out. */
    public static String installationId = "stub-tenjin-installation-id";
    /** Ad impressions as given: JSON text for AppLovin and AdMob, a JSONObject for IronSource. */
    public static final List<Object> adImpressions = new ArrayList<>();

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) instance = new TenjinSDK();
        return instance;
    }

    public void optInOutUsingCMP() {
    }

    /**
     * Sends nothing here; Tenjin's connect reports an app open.
     */
    public void connect() {
    }

    public void eventAdImpressionAppLovin(String json) {
        adImpressions.add(json);
    }

    public void eventAdImpressionAdMob(String json) {
        adImpressions.add(json);
    }

    public void eventAdImpressionIronSource(JSONObject json) {
        adImpressions.add(json);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
    }

    public String getAnalyticsInstallationId() {
        return installationId;
    }
}
