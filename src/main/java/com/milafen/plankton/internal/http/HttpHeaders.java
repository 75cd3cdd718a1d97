/*
 * Gathers HTTP header name constants in one place, plus an array holding most of them so callers
 * can loop over names instead of listing each constant.
 */
package com.milafen.plankton.internal.http;

import kotlin.jvm.JvmStatic;

public final class HttpHeaders {
    public static final String HEADER_API_KEY = "X-ApiKey";

    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static final String HEADER_APP_INSTALL_ID = "X-AppInstallId";

    public static final String HEADER_DEVICE_INFO = "X-DeviceInfo";

    public static final String HEADER_DATA_VERSION = "X-DataVersion";

    /**
     * sdkVersion
     */
    public static final String HEADER_SDK_VERSION = "X-SdkVersion";

    public static final String HEADER_PLAY_ID = "X-PlayId";

    /**
     * 时间
     */
    public static final String HEADER_TIME = "Time";

    public static final String HEADER_DIGITAL_SIGN = "DigitalSign";

    public static final HttpHeaders INSTANCE = new HttpHeaders();

    /**
     * Holds eight of the nine names, starting with X-AppInstallId; DigitalSign is not in it.
     */
    public static final String[] HEADER_NAMES = {HEADER_APP_INSTALL_ID, HEADER_API_KEY, HEADER_PLAY_ID,
            HEADER_DEVICE_INFO, HEADER_DATA_VERSION, HEADER_AUTHORIZATION, HEADER_SDK_VERSION, HEADER_TIME};

    /**
     * Returns the shared array itself rather than a copy, so an element written by one caller is
     * seen by every other.
     */
    public static final String[] getHeaderNames() {
        return HEADER_NAMES;
    }

    // Empty; calling it only forces class initialization.
    @JvmStatic
    public static void init() {
    }
}
