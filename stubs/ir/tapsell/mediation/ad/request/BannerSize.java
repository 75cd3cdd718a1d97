// Stand-in for the Tapsell mediation SDK's BannerSize.
package ir.tapsell.mediation.ad.request;

public enum BannerSize { BANNER_320_50 }
