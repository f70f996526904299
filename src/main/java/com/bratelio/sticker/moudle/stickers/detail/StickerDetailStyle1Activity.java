/*
 * Shows a sticker detail screen by placing StickerDetailFragment, built from the launching
 * intent's extras, inside an inflated StickerListItem layout. That layout's header holds back and
 * close buttons and a rotating search-tag view. A static openCount tracks how many instances are
 * alive at once: onCreate raises it and onDestroy lowers it. Once it reaches the configured limit,
 * the header shows a close button that goes to MainActivity in place of a back button. Report
 * requests from the fragment launch ReportPageActivity through an activity-result launcher, and
 * the fragment feeds search tags back through showSearchTags.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity;
import com.bratelio.sticker.pojo.OnlineSticker;

import binding.StickerListItem;

import java.util.List;

import stickerdetail.ReportHandler;
import app.sticker.detail2.StickerDetailFragment;

import event.EventBuilder2;

import com.bratelio.sticker.base.PlatformBaseActivity;

import com.bratelio.sticker.base.ActivityTracker;
import app.session.SessionTimer;

import analytics.Analytics;

import app.config2.ConfigLoader;

import logging.Logger;

public class StickerDetailStyle1Activity extends PlatformBaseActivity implements ReportHandler {

    /**
     * Shared by all instances of this activity, it counts those created and not yet destroyed.
     */
    private static int openCount = 0;
    /**
     * Read once, when each instance is constructed. Example: with a limit of 3, the first and
     * second stacked detail screens show a back button and the third shows the close button,
     * because 3 >= 3.
     */
    private final long maxOpenCount = ConfigLoader.getInstance().getSdOpenTimes();
    private StickerDetailFragment detailFragment;
    private StickerListItem binding;

    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, which the activity-result API requires.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onResultReturned);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = StickerListItem.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setPageName("StickerDetail");

        // Raised before initViews because bindViews reads the count to choose between the back and
        // close buttons.
        openCount += 1;
        initViews();

        ActivityTracker.register(this);
        SessionTimer.start();

        // -1 marks an absent extra, and both values are logged as strings.
        int isHD = getIntent().getIntExtra("isHd", -1);
        int isAnim = getIntent().getIntExtra("isAnim", -1);
        Analytics.logEvent("StickerDetail_Open", EventBuilder2.contextBuilder(this)
                .put("isHd", "" + isHD)
                .put("isAnim", "" + isAnim)
                .build());

        // Pads the root by the system-bar insets so content is not drawn under the status and
        // navigation bars. Returning the insets unconsumed lets child views see them too.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
            @androidx.annotation.NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@androidx.annotation.NonNull View v, @androidx.annotation.NonNull WindowInsetsCompat insets) {
                Insets insetsCompat = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insetsCompat.left, insetsCompat.top, insetsCompat.right, insetsCompat.bottom);
                return insets;
            }
        });
    }

    private void initViews() {
        bindViews();
        initDetailFragment();
    }

    private void initDetailFragment() {
        detailFragment = new StickerDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The "portal" extra is renamed to "source" for the fragment, and missing extras are
        // stored as null. Only "docName" is added conditionally, so the fragment can tell an
        // absent key from a null value.
        bundle.putString("sticker", getIntent().getStringExtra("sticker"));
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putString("templateId", getIntent().getStringExtra("templateId"));
        bundle.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
        bundle.putSerializable("mixToolSticker", getIntent().getSerializableExtra("mixToolSticker"));
        bundle.putParcelable("mineLocalSticker", getIntent().getParcelableExtra("mineLocalSticker"));
        bundle.putStringArrayList("tenorTags", getIntent().getStringArrayListExtra("tenorTags"));
        if (getIntent().hasExtra("docName")) {
            bundle.putString("docName", getIntent().getStringExtra("docName"));
        }
        detailFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, detailFragment);
        transaction.commit();
    }

    /**
     * True once the live instance count reaches the limit. A limit of 0 or below makes it true for
     * every instance.
     */
    private boolean isOpenLimitReached() {
        return openCount >= maxOpenCount;
    }

    private void bindViews() {
        // The same check drives both buttons, so exactly one of back and close is visible.
        binding.backButton.setVisibility(isOpenLimitReached() ? View.GONE : View.VISIBLE);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.closeButton.setVisibility(isOpenLimitReached() ? View.VISIBLE : View.GONE);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        // When this config flag is off, the title shows the generic stickers string.
        if (!ConfigLoader.getInstance().isSdPgcInfoEnabled()) {
            binding.titleView.setText(R.string.main_stickers);
        }
        binding.searchTagLayout.setOnClickListener(this::onSearchTagClick);
    }

    private void onCloseClick(View view) {
        Analytics.logEvent("StickerDetail_Close", EventBuilder2.create().put("open_times", "" + openCount).build());
        openMainActivity();
    }

    /**
     * Returns early once the fragment has been removed. Clearing the field makes later calls do
     * nothing and stops onBackPressed from consulting the fragment.
     */
    private void removeDetailFragment() {
        if (detailFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
        detailFragment = null;
    }

    private void onSearchTagClick(View view) {
        // Uses the tag the rotating view is currently showing. The click is logged even when no
        // tag is shown, but search opens only for non-empty text.
        String text = binding.searchTagView.getCurrentItem();
        Analytics.logEvent("StickerDetail_SearchTag_Click");
        if (!TextUtils.isEmpty(text)) {
            StickerDetailSearchCombineActivity.Companion.start(this, text, "SDTag");
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        //移除当前Fragment
        com.calrolin.common.utils.ThreadUtils.postDelayed(this::removeDetailFragment, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openCount -= 1;
        ActivityTracker.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the result to every attached fragment, so fragments that started activities
            // through the activity receive it. An exception from any fragment is logged and does
            // not escape.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Logger.e("StickerDetailActivity", "onActivityResult error : ", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResumed(this);
    }

    private void onResultReturned(ActivityResult result) {
        // Result code 222 from the report page closes this detail screen as well, and any other
        // code leaves it open.
        if (result.getResultCode() == 222) {
            finish();
        }
    }

    @Override
    public void reportSticker(OnlineSticker sticker) {
        Intent intent = ReportPageActivity.IntentFactory.intentForSticker(this, sticker);
        resultLauncher.launch(intent);
    }

    @Override
    public void reportContent(String docId, String title) {
        resultLauncher.launch(ReportPageActivity.IntentFactory.contentReportIntent(this, docId, title));
    }

    public void showSearchTags(List<String> tags) {
        // A null or empty list leaves the tag bar as it is, which stays hidden if it was never
        // shown.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // The show event is logged only when the bar first becomes visible, not on each later tag
        // update.
        if (binding.searchTagLayout.getVisibility() != View.VISIBLE) {
            Analytics.logEvent("StickerDetail_SearchTag_Show");
            binding.searchTagLayout.setVisibility(View.VISIBLE);
        }
        try {
            // Replaces the tags and starts from index 0. Exceptions are printed and swallowed.
            binding.searchTagView.setItems(tags, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity is already in the task, CLEAR_TOP finishes every activity above it,
        // including stacked detail screens, whose onDestroy then lowers openCount.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Finishes directly, skipping the guide check in onBackPressed.
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // close the fragment's popup first if it is showing
        if (detailFragment != null && detailFragment.isGuideFromAd()) {
            detailFragment.setGuideFromAd(false);
            return;
        }
        super.onBackPressed();
    }

    @Nullable
    public StickerListItem getBinding() {
        return binding;
    }
}
