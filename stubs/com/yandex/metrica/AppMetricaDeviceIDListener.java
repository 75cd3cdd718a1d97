// Stand-in for the AppMetrica (Yandex Metrica) SDK's AppMetricaDeviceIDListener.
package com.yandex.metrica;

public interface AppMetricaDeviceIDListener {
    void onLoaded(String deviceId);

    void onError(Reason reason);

    enum Reason { }
}
