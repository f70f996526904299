// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): its API classes
// (play-services-ads-api) are not served by Maven Central. No ads: every load reports no fill.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onFailure("Google Mobile Ads SDK is not available.");
    }

    public String getQuery() {
        return "";
    }
}
