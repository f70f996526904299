/*
 * Shows the saved meme result and lets the user go to a tag editor and back, all in one fragment
 * container under a title bar. start packs the photo url, portal, template id and a copy of the
 * tags into the intent, and onCreate shows MemeResultFragment with the intent's tags.
 * showTagFragment swaps in TagEditFragment and reveals Done. Done or back then returns to the
 * result fragment with the edited tags and clears tagFragment, so the next back press leaves the
 * activity.
 */
package com.bratelio.sticker.editor.meme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;

import app.core.BaseActivity;

import logging.Logger;

import cache.AppCache;

import pack.TagEditFragment;

import titlebar.TitleBarConfig;

public class MemeSaveActivity extends BaseActivity {

    private String photoUrl;
    private String photoTemplateId;
    private ArrayList<String> photoTags;
    private MemeResultFragment resultFragment;
    /**
     * Non-null only while the tag step is open; showResultFragment clears it, and onBackPressed
     * and onDoneClick read it to decide where to go.
     */
    private TagEditFragment tagFragment;
    private CustomTitleBar titleBar;
    private TitleBarConfig.TitleBarButton doneButton;

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        doneButton = new TitleBarConfig.TitleBarButton(this, getString(R.string.done));
        doneButton.setTextColor(getResources().getColor(R.color.colorAccent));
        doneButton.getTextView().getPaint().setFakeBoldText(true);
        doneButton.setOnClickListener(v -> onDoneClick(v));
        // Done stays hidden on the result screen; only showTagFragment makes it visible.
        doneButton.getTextView().setVisibility(View.INVISIBLE);
        TitleBarConfig.TitleBarStyle barStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(v -> onBackClick(v))
                .setBackIcon(R.drawable.thin_back)
                .addRightButton(doneButton)
                .setShowBack(true)
                .build();
        titleBar.setConfig(barStyle);
    }

    private void setupView() {
        initTitleBar();
        showResultFragment(photoTags);
    }

    private void onDoneClick(View view) {
        // Without a tag fragment, the result screen gets an empty tag list rather than the
        // intent's tags.
        showResultFragment(tagFragment == null ? new ArrayList<>() : new ArrayList<>(tagFragment.getTags()));
        Analytics.logEvent(AppCache.getAppContext(), "MemeSave", "Tag", "Done");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A null tags list throws in the ArrayList copy; that and any other start failure are logged,
     * and no screen opens.
     */
    public static void start(Activity context, String portal, String templateId, String photoUrl, List<String> tags) {
        try {
            Intent intent = new Intent(context, MemeSaveActivity.class);

            intent.putExtra("photo_url", photoUrl);
            intent.putExtra("portal", portal);
            intent.putExtra("photo_template_id", templateId);
            ArrayList<String> list = new ArrayList<>(tags);
            intent.putStringArrayListExtra("photo_tags", list);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MemeSaveActivity", "start: ", e);
        }
    }

    /**
     * Reuses one MemeResultFragment and resets its arguments on every call so that it sees the
     * latest tag list. titleBar and doneButton must already exist, which is why setupView calls
     * initTitleBar first.
     */
    private void showResultFragment(ArrayList<String> tags) {
        if (resultFragment == null) {
            resultFragment = new MemeResultFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putString("photo_template_id", photoTemplateId);
        bundle.putStringArrayList("photo_tags", tags);
        resultFragment.setArguments(bundle);
        titleBar.setTitle(getString(R.string.new_stickers));
        doneButton.getTextView().setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, resultFragment);
        transaction.commit();

        // Dropping the reference marks the tag step as closed, so a later back press goes to
        // super.onBackPressed.
        if (tagFragment == null) return;
        tagFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back during tag editing keeps the edits: the current tags are copied into the result
        // screen instead of the activity closing.
        if (tagFragment != null && tagFragment.isVisible()){
            showResultFragment(new ArrayList<>(tagFragment.getTags()));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        photoUrl = getIntent().getStringExtra("photo_url");
        photoTemplateId = getIntent().getStringExtra("photo_template_id");
        photoTags = getIntent().getStringArrayListExtra("photo_tags");
        setupView();
        Analytics.trackScreen(this, "MemeSave");
    }

    /**
     * Package-private entry into the tag step; each call builds a new TagEditFragment seeded with
     * the given tags and the photo url.
     */
    void showTagFragment(ArrayList<String> tags) {
        tagFragment = new TagEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putStringArrayList("photo_tags", tags);
        tagFragment.setArguments(bundle);
        titleBar.setTitle(getString(R.string.pack_info_supply_tag_tip));
        doneButton.getTextView().setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, tagFragment);
        transaction.commit();
    }
}
