package remote;

import config.RemoteConfig;

/** Starts the remote config fetch in the main process. */
public final class RemoteManager {
    public static final RemoteManager INSTANCE = new RemoteManager();

    private RemoteManager() {
    }

    public void init() {
        RemoteConfig.getInstance().fetch();
    }
}
