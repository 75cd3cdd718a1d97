// Stand-in for the Unity LevelPlay SDK's LevelPlayImpressionData: the revenue of one impression.
package com.unity3d.mediation.impression;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelPlayImpressionData {
    private final String mediationAdUnitId;
    private final String adFormat;
    private final String placement;
    private final Double revenue;

    public LevelPlayImpressionData(String mediationAdUnitId, String adFormat, String placement, Double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adFormat = adFormat;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getMediationAdUnitId() { return mediationAdUnitId; }
    public String getAdFormat() { return adFormat; }
    public String getPlacement() { return placement; }
    public Double getRevenue() { return revenue; }
    /**
     * Network, precision and country are fixed here, while the LevelPlay SDK reports them for each
     * impression.
     */
    public String getAdNetwork() { return "ironsource"; }
    public String getPrecision() { return "BID"; }
    public String getCountry() { return "US"; }

    public JSONObject getAllData() {
        JSONObject all = new JSONObject();
        try {
            all.put("mediationAdUnitId", mediationAdUnitId).put("adFormat", adFormat).put("placement", placement)
                    .put("revenue", revenue).put("adNetwork", getAdNetwork()).put("precision", getPrecision())
                    .put("country", getCountry());
        } catch (JSONException ignored) {
        }
        return all;
    }
}
