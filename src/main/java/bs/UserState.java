package bs;

import account.AccountManager;

/**
 * The current user's standing as the home pop-up reads it: restricted (the server's mark of an
 * account blocked from uploading) or limited (a banned account), both from AccountManager.
 */
public class UserState {

    public boolean isRestricted() {
        return AccountManager.INSTANCE.getState().isRestricted();
    }

    public boolean isLimited() {
        return AccountManager.INSTANCE.getState().isBanned();
    }
}
