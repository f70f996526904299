/*
 * Flags in persistent storage that the WhatsApp pack sync still has to run, and can restart
 * PriviZaHelper so that sync begins again.
 */
package app.brand;

import app.priviza.PriviZaHelper;

import logging.Logger;
import storage.KeyValueStore;

public abstract class WaPackInitialSync {
    public static void markInitialSyncPending(String reason) {
        try {
            KeyValueStore.getInstance().put("wa_pack_initial_sync_pending", true);
            Logger.info("WAPackInitialSync", "markInitialSyncPending: reason=" + reason);
        } catch (Throwable e) {
            Logger.error("WAPackInitialSync", "markInitialSyncPending", e);
        }
    }

    /**
     * Sets the pending flag first, then cancels the pending work tagged "auth_" plus the reason
     * and starts again with a zero argument.
     */
    public static void resetInitialSync(String reason) {
        markInitialSyncPending(reason);
        PriviZaHelper.cancelPending("auth_" + reason);
        PriviZaHelper.start(0L);
    }
}
