/*
 * Holds at most one static no-argument action and runs it on request through the shared singleton;
 * nothing runs while it is null.
 */
package app.brand;

import kotlin.jvm.functions.Function0;

public final class PendingAction {
    public static final PendingAction instance = new PendingAction();

    public static final int maxCount = 8;

    private static Function0 pendingAction = null;

    private PendingAction() {}

    public final void runPending() {
        if (pendingAction != null) {
            pendingAction.invoke();
        }

    }
}
