// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): its API classes
// (play-services-ads-api) are not served by Maven Central. No ads: every load reports no fill.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "{code: " + code + ", message: " + message + ", domain: " + domain + "}";
    }
}
