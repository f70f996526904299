/*
 * Delayed task that starts one child placement's load for a StartLoadTask, unless the parent's
 * CompletionTracker already shows the load as done. It adds its callback to the shared
 * loadListeners list, which StartLoadTask hands to the hub when it finishes. It then calls
 * startLoad on the manager with the parent's preload flag.
 */
package ads.manager;

import java.util.List;

import ads.AdInfo;
import ads.manager.AdManager.AdLoadListener;
import ads.manager.AdManager.CompletionTracker;
import ads.manager.AdManager.SafeTask;
import logging.Logger;

import static ads.manager.AdManager.TAG;
import static ads.manager.AdManager.runStartLoad;
import static ads.manager.AdManager.CompletionTracker.isCompleted;

class LoadRunnable extends SafeTask {
    final StartLoadTask task;
    final CompletionTracker completionTracker;
    final AdInfo adInfo;
    final List loadListeners;
    final AdLoadListener listener;

    LoadRunnable(StartLoadTask task, CompletionTracker completionTracker,
            AdInfo adInfo, List loadListeners, AdLoadListener listener) {
        this.task = task;
        this.completionTracker = completionTracker;
        this.adInfo = adInfo;
        this.loadListeners = loadListeners;
        this.listener = listener;
    }

    @Override
    public void execute() {
        try {
            // Children with longer delays can wake after the parent has finished or after a
            // winning child has succeeded; they return here without loading.
            if (isCompleted(this.completionTracker)) {
                Logger.info(TAG, "load cancel: " + adInfo.getPid() + "-"
                        + adInfo.getLevel() + "; " + adInfo.getAdId());
                return;
            }
            // Added before the load starts, so StartLoadTask's finishListeners includes this
            // callback even if the load is still running.
            loadListeners.add(listener);
            runStartLoad(task.manager, adInfo, task.preload, listener);
        } catch (Exception e) {
            Logger.error(TAG, "load pid:" + adInfo.getPid() + "-"
                    + adInfo.getLevel() + " pos:" + adInfo.getWeight(), e);
        }
    }
}
