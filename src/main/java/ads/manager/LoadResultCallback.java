/*
 * Receives the result of one child placement's load and reports it to the parent's shared
 * CompletionTracker. A failure always counts the parent's waiter down. A success that completes
 * the tracker stores the wrapper in the ResultHolder, which StartLoadTask checks before waiting.
 */
package ads.manager;

import com.bratelio.sticker.utils.BlockingUtils;

import ads.AdInfo;
import ads.AdWrapper;
import ads.listener.AdLoadError;
import ads.manager.AdManager.AdLoadListener;
import ads.manager.AdManager.CompletionTracker;

import static ads.manager.AdManager.CompletionTracker.checkCompletion;

class LoadResultCallback implements AdLoadListener {
    final StartLoadTask task;
    final CompletionTracker completionTracker;
    final BlockingUtils.CountDownWaiter waiter;
    final BlockingUtils.ResultHolder resultHolder;

    LoadResultCallback(StartLoadTask task, CompletionTracker completionTracker,
            BlockingUtils.CountDownWaiter waiter, BlockingUtils.ResultHolder resultHolder) {
        this.task = task;
        this.completionTracker = completionTracker;
        this.waiter = waiter;
        this.resultHolder = resultHolder;
    }

    @Override
    public void onFailure(AdInfo failedCell, boolean preload, AdLoadError error) {
        // Every failure counts down, so the wait ends once each child has reported.
        checkCompletion(completionTracker, failedCell, false);
        waiter.countDown();
    }

    @Override
    public void onSuccess(AdInfo successCell, AdWrapper wrapper, boolean preload) {
        // Only a success that completes the tracker stores the wrapper and counts down; any other
        // success calls cancel on the waiter instead.
        if (checkCompletion(completionTracker, successCell, true)) {
            resultHolder.set(wrapper);
            waiter.countDown();
        } else {
            waiter.cancel();
        }
    }
}
