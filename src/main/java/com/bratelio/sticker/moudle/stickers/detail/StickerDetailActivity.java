/*
 * Shows one sticker's detail page. It picks a push or a regular detail fragment and passes it the
 * launching intent's extras, plus analytics keys taken from the openParams parcelable. onCreate
 * reads openParams and builds those keys before initUi, because addContentFragment reads both
 * fields; only then does it send the open event. A static count of live instances, compared with a
 * configured limit, swaps the back button for a close button that returns to the main screen.
 * Report pages launched through the ReportHandler callbacks come back through a single result
 * launcher.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import logging.Logger;

import app.sticker.detail2.StickerDetailFragment;
import app.sticker.detail2.PushStickerDetailFragment;
import stickerdetail.ReportHandler;

import analytics.EventTracker;
import app.config2.ConfigLoader;
import app.core.BaseActivity;
import app.push.PushSource;
import binding.StickerListItem;
import app.brand.GifProvider;
import app.brand.PageChangeAdHelper;
import app.brand.StickerFloatHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import androidx.activity.result.ActivityResultLauncher;

import app.dwell.DwellCache;
import app.click.ClickCache;
import event.EventBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StickerDetailActivity extends BaseActivity implements ReportHandler {

    private static final String TAG = "StickerDetailActivity";

    private Fragment contentFragment;
    private StickerListItem binding;

    private OpenStickerDetailParams openParams;

    /**
     * Analytics keys from buildAnalyticsParams, or null when the intent has no
     * OpenStickerDetailParams. Its entries are copied into both the fragment arguments and the
     * open event, with each key and value cast to String.
     */
    private Map extraParams;

    /**
     * Shared by all instances: onCreate adds one and onDestroy takes one away, so it counts the
     * detail pages now alive. For example, a detail page opened from another detail page makes it
     * 2.
     */
    private static int openCount = 0;
    /**
     * Read from config once per instance, when the activity object is constructed.
     */
    private final long openLimit = ConfigLoader.getInstance().getSdOpenTimes();

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Both report methods launch through it.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> handleReportResult(StickerDetailActivity.this, result));

    private boolean isPushSource(String source) {
        return StringUtils.matches(source, "push");
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        EventTracker.sendMap("StickerDetail_Close", EventBuilder2.newBuilder()
                .put("open_times", "" + openCount)
                .build());
        goToMain();
    }

    private void onSearchTagClick(View view) {
        String text = binding.searchTagView.getCurrentItem();

        EventTracker.track("StickerDetail_SearchTag_Click");

        if (!TextUtils.isEmpty(text)) {
            StickerDetailSearchCombineActivity.Companion.start(this, text, "SDTag");
        }


    }

    /**
     * Only result code 222 closes this page. Any other code, a cancel included, leaves it open.
     */
    private void onReportResult(ActivityResult result) {
        if (result.getResultCode() == 222) {
            finish();
        }
    }

    /**
     * Does nothing if the fragment was already removed. commitAllowingStateLoss lets the removal
     * run after the activity has saved its state, where commit would throw.
     */
    private void removeContentFragment() {
        if (contentFragment == null) return;
        getSupportFragmentManager()
                .beginTransaction()
                .remove(contentFragment)
                .commitAllowingStateLoss();
        contentFragment = null;
    }

    /**
     * If MainActivity is already in the task, CLEAR_TOP closes every activity above it, this one
     * included. Otherwise a new MainActivity starts on top, and this method does not finish this
     * page itself.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only the two known fragment types are updated. Passing false hides the guide, which is how
     * onBackPressed uses it.
     */
    private void handleFragmentBack(boolean visibility) {
        if (contentFragment instanceof StickerDetailFragment) {
            ((StickerDetailFragment) contentFragment).setGuideFromAd(visibility);
        } else if (contentFragment instanceof PushStickerDetailFragment) {
            ((PushStickerDetailFragment) contentFragment).setGuideVisible(visibility);
        }
    }

    /**
     * A config switch is checked first, so while it is off every entry gets the regular fragment,
     * whatever the extras say.
     */
    private boolean isPushEntry() {
        if (!ConfigLoader.getInstance().isOpenPushSdReceive()) return false;
        String externalSource = getIntent().getStringExtra("external_source");
        String source = getIntent().getStringExtra("portal");
        return isPushSource(externalSource) || isPushSource(source);
    }

    private static void handleReportResult(StickerDetailActivity activity, ActivityResult result) {
        activity.onReportResult(result);
    }

    /**
     * Returns null when there is no OpenStickerDetailParams extra, and otherwise a map that may be
     * empty. push_style depends on the external source and the animation flag: push_wa with
     * getPushIsAnim() of 1 gives wa_anim, push with 0 gives static, and any other source adds no
     * style. push_source is added only when PushSource resolves the source to a non-empty key.
     */
    private Map buildAnalyticsParams() {
        Parcelable param = getIntent().getParcelableExtra("openParams");
        if (param instanceof OpenStickerDetailParams) {
            OpenStickerDetailParams openParams = (OpenStickerDetailParams) param;
            int isAnimation = openParams.getPushIsAnim();
            Map<String, String> map = new HashMap<>();
            String source = openParams.getExternalSource();
            String label = openParams.getPushParentLabel();
            if (!TextUtils.isEmpty(source)) {
                if ("push".equals(source)) {
                    map.put("push_style", isAnimation == 1 ? "anim" : "static");
                } else if ("push_wa".equals(source) || "WASession".equals(source)) {
                    map.put("push_style", isAnimation == 1 ? "wa_anim" : "wa_static");
                }
            }

            if (!TextUtils.isEmpty(label)) {
                map.put("push_label", label);
            }

            String pushSource = PushSource.resolveSourceKey(source);
            if (!TextUtils.isEmpty(pushSource)) {
                map.put("push_source", pushSource);
            }
            return map;
        }
        return null;
    }

    /**
     * Leaves openParams null when the extra is missing or has another type. Later steps check for
     * null before using it.
     */
    private void readOpenParams() {
        Parcelable param = getIntent().getParcelableExtra("openParams");
        if (param instanceof OpenStickerDetailParams) {
            openParams = (OpenStickerDetailParams) param;
        }
    }

    /**
     * The arguments include openParams and every extraParams entry, so readOpenParams and
     * buildAnalyticsParams must have run first. extraParams keys are written last, so a key with
     * the same name as a standard argument replaces it.
     */
    private void addContentFragment() {

        if (isPushEntry()) {
            contentFragment = new PushStickerDetailFragment();
        } else {
            contentFragment = new StickerDetailFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        args.putString("sticker", getIntent().getStringExtra("sticker"));
        args.putString("source", getIntent().getStringExtra("portal"));
        args.putString("external_source", getIntent().getStringExtra("external_source"));
        args.putString("templateId", getIntent().getStringExtra("templateId"));
        args.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
        args.putSerializable("mixToolSticker", getIntent().getSerializableExtra("mixToolSticker"));
        args.putStringArrayList("tenorTags", getIntent().getStringArrayListExtra("tenorTags"));
        // Missing int flags reach the fragment as -1, the same default onCreate uses for its
        // event.
        args.putInt("isAnim", getIntent().getIntExtra("isAnim", -1));
        args.putInt("isHd", getIntent().getIntExtra("isHd", -1));
        // docName is copied only when present. The other string extras are put even when they are
        // null.
        if (getIntent().hasExtra("docName")) {
            args.putString("docName", getIntent().getStringExtra("docName"));
        }
        args.putParcelable("openParams", openParams);
        if (this.extraParams != null) {
            Set set = this.extraParams.keySet();
            if (!CollectionUtils.isEmpty(set)) {
                for (Object k : set) {
                    args.putString((String) k, (String) this.extraParams.get(k));
                }
            }
        }

        contentFragment.setArguments(args);

        transaction.replace(R.id.fragment_container, contentFragment);
        transaction.commit();
    }

    /**
     * Runs after openCount++ in onCreate, so the count includes this page. With a limit of 3, the
     * third stacked detail page hides back and shows close.
     */
    private void setupButtons() {

        binding.backButton.setVisibility(isOpenLimitReached() ? View.GONE : View.VISIBLE);
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.closeButton.setVisibility(isOpenLimitReached() ? View.VISIBLE : View.GONE);
        binding.closeButton.setOnClickListener(this::onCloseClick);

        if (!ConfigLoader.getInstance().isSdPgcInfoEnabled()) {
            binding.titleView.setText(R.string.stickers);
        }

        binding.searchTagLayout.setOnClickListener(this::onSearchTagClick);
    }

    private void initUi() {
        setupButtons();
        addContentFragment();
    }

    private boolean isOpenLimitReached() {
        return openCount >= openLimit;
    }

    /**
     * True while the shown fragment has its guide on screen. onBackPressed then hides the guide
     * instead of leaving, and any other fragment type gives false.
     */
    private boolean fragmentCanGoBack() {
        if (contentFragment instanceof StickerDetailFragment) {
            return ((StickerDetailFragment) contentFragment).isGuideFromAd();
        } else if (contentFragment instanceof PushStickerDetailFragment) {
            return ((PushStickerDetailFragment) contentFragment).isGuideShowing();
        }

        return false;
    }

    /**
     * A null or empty list is ignored and keeps the current items. The show event is sent only
     * when the layout turns visible, not on later updates, and exceptions from setItems are
     * printed and swallowed.
     */
    public void showSearchTags(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (binding.searchTagLayout.getVisibility() != View.VISIBLE) {
            EventTracker.track("StickerDetail_SearchTag_Show");
            binding.searchTagLayout.setVisibility(View.VISIBLE);
        }
        try {
            binding.searchTagView.setItems(list, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reportSticker(OnlineSticker item) {
        activityResultLauncher.launch(ReportPageActivity.IntentFactory.intentForSticker(this, item));
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // removeContentFragment runs later through ThreadUtils, so contentFragment stays set for a
        // short while after release.
        ThreadUtils.postDelayed(this::removeContentFragment, 500L);
    }

    @Override
    public void reportContent(String docId, String title) {
        activityResultLauncher.launch(ReportPageActivity.IntentFactory.contentReportIntent(this, docId, title));
    }

    /**
     * Passes each result to every attached fragment, not only the one that started the request, so
     * each fragment has to ignore request codes it does not own. Any throwable is logged and
     * swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "onActivityResult error : ", e);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible guide takes the back press: the first press only hides it, and a later press
        // closes the page.
        if (contentFragment != null && fragmentCanGoBack()) {
            handleFragmentBack(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StickerListItem.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setPageName("StickerDetail");
        // Counted before initUi, so setupButtons sees this page in the total.
        openCount++;
        readOpenParams();

        extraParams = buildAnalyticsParams();

        initUi();

        if (openParams != null) {
            openParams.getPushParentLabel();
        }

        StickerFloatHelper.showFloat(this);

        PageChangeAdHelper.preloadPageChangeAd();

        int isHd = getIntent().getIntExtra("isHd", -1);
        int isAnim = getIntent().getIntExtra("isAnim", -1);

        EventBuilder2.ParamsBuilder builder = EventBuilder2.contextBuilder(this)
                .put("isHd", String.valueOf(isHd))
                .put("isAnim", String.valueOf(isAnim));

        String portal = getIntent().getStringExtra("portal");

        // The GIF provider name is added as portal only for tenor entries, and only while the
        // feature is available.
        if ("tenor".equals(portal) && GifProvider.isGifFeatureAvailable()) {
            builder.put("portal", GifProvider.getProviderName());
        }

        // The same push keys given to the fragment are added to the open event.
        if (this.extraParams != null) {
            Set set = this.extraParams.keySet();
            if (!CollectionUtils.isEmpty(set)) {
                for (Object k : set) {
                    builder.put((String) k, (String) this.extraParams.get(k));
                }
            }
        }

        String strategy = null;

        if (this.openParams != null) {
            strategy = openParams.getStrategy();
        }

        if (!TextUtils.isEmpty(strategy)) {
            builder.put("strategy", strategy);
        }

        String itemId = getIntent().getStringExtra("sticker");
        if (!TextUtils.isEmpty(itemId)) {
            builder.put("item_id", itemId);
        }

        EventTracker.sendMap("StickerDetail_Open", builder.build());

        // The click cache and, in onResume, the dwell cache record only when openParams carries a
        // server analysis item.
        if (openParams != null && openParams.getServerAnalysisItem() != null) {
            ClickCache.INSTANCE.add(openParams.getServerAnalysisItem());
        }

        // Root padding follows the system bars on all four sides and is reset on each insets
        // dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the increment in onCreate, keeping openCount equal to the number of live
        // instances.
        openCount--;
        StickerFloatHelper.dismissFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openParams != null && openParams.getServerAnalysisItem() != null) {
            // Dwell tracking starts again on every resume, not just the first.
            DwellCache.INSTANCE.start(this, openParams.getServerAnalysisItem());
        }
        StickerFloatHelper.notifyFloat(this, "StickerDetail");
    }

    public StickerListItem getBinding() {
        return binding;
    }
}
