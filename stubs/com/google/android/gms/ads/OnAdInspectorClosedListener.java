// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): its API classes
// (play-services-ads-api) are not served by Maven Central. No ads: every load reports no fill.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
