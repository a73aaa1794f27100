/*
 * Stand-in for AppsFlyer's conversion listener (the ad-attribution service is not rebuilt here;
 * with no attribution server, nothing calls it).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
