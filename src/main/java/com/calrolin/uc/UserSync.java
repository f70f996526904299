package com.calrolin.uc;

import com.calrolin.common.utils.ThreadUtils;

/** Syncs the signed-in user with the server once the main process starts. */
public final class UserSync {
    public static final UserSync INSTANCE = new UserSync();

    private UserSync() {
    }

    public void start() {
        ThreadUtils.runInBackground(() -> UserCenter.getInstance().syncUserInfo(false));
    }
}
