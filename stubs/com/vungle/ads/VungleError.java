// Stand-in for the Vungle (Liftoff) Ads SDK, not served by Maven Central. It never initialises and
// no ad loads, so the app runs without Vungle ads.
package com.vungle.ads;

public class VungleError extends Exception {
    static final int SDK_NOT_AVAILABLE = 3;

    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
