package oj;

import bs.UserState;

/** State the whole app reads. */
public final class AppGlobals {
    public static final UserState userState = new UserState();

    private AppGlobals() {
    }
}
