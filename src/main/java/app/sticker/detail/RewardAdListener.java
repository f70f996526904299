/*
 * Handles callbacks for the rewarded-video placement that the presenter's hideKeyboard loads, and
 * remembers in rewardGranted whether a reward arrived before a later event. Event code 1 sets the
 * flag. Code 6 reads and clears it: with a reward it stores -1 as the download count and reruns
 * the download through presenter.setVisible(true), and without one it hides the page. All view
 * work is posted through presenter.runOnView.
 */
package app.sticker.detail;

import ads.AdInfo;
import ads.AdWrapper;

import aderror.AdError2;

import adlistener.AdListener2;

import core.AppContext;

import storage.KeyValueStore;

import analytics.EventTracker;

import event.EventBuilder2;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ToastUtils;

import java.util.Map;

class RewardAdListener extends AdListener2 {
    final StickerDetailPresenterImpl presenter;
    /**
     * Cleared by code 6 and by onAdLoaded, so a reward never carries over to the next load.
     */
    private boolean rewardGranted = false;

    RewardAdListener(StickerDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    private void retryRewardAd(StickerDetailScreen view) {
        view.resetRewardState();
        presenter.setVisible(true);
    }

    @Override
    public void onAdLoadFailed(AdInfo adInfo, boolean iconReady, AdError2 iconError) {
        presenter.runOnView(view -> {
            view.dismissLoading();
            view.onPageHidden();
        });
        ToastUtils.show(AppContext.get(), "Load Reward Video failed, Please try again!");
    }

    @Override
    public void onAdEvent(AdWrapper adW, int code, Map ext) {
        switch (code) {
            case 6:
                if (rewardGranted) {
                    KeyValueStore store = KeyValueStore.getInstance();
                    // Storing -1 makes preloadRewardAd skip and lets the presenter's reward gate
                    // pass, since both need a count of 0 or more.
                    store.put("hd_sticker_download_count", -1);
                    presenter.runOnView(view -> retryRewardAd(view));
                } else {
                    presenter.runOnView(view -> view.onPageHidden());
                }
                rewardGranted = false;
                break;
            case 1:
                rewardGranted = true;
                ToastUtils.showRes(AppContext.get(), R.string.video_rewarded_success);
                EventTracker.track("StickerDetail_Reward_Succ");
                break;
            case 2:
                // The page stays open if a reward was already granted; the failure toast and event
                // are sent either way.
                if (!rewardGranted) {
                    presenter.runOnView(view -> view.onPageHidden());
                }
                ToastUtils.showRes(AppContext.get(), R.string.video_rewarded_failed);
                // Without ext or a "code" key the reason is sent as "failed_0".
                Object result = 0;
                if (ext != null && ext.containsKey("code")) {
                    result = ext.get("code");
                }
                EventTracker.sendMap("StickerDetail_Reward_Failed", EventBuilder2.builder()
                        .put("reason", "failed_" + result)
                        .build());
                break;
        }
    }

    @Override
    public void onAdLoaded(AdInfo iconItem, AdWrapper iconW, boolean icon) {
        rewardGranted = false;
        presenter.runOnView(v -> {
            v.dismissLoading();
            v.onAdLoaded(iconW);
        });
    }
}
