package cleanup;

import java.util.ArrayList;
import java.util.List;

/** Clean-up actions of an activity, run when it is destroyed. */
public class CleanupHolder {
    private final List<Runnable> actions = new ArrayList<>();

    public void clear() {
        for (Runnable action : actions) {
            action.run();
        }
        actions.clear();
    }
}
