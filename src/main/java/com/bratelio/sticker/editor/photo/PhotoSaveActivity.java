/*
 * Shows PhotoSaveFragment for a photo and returns to it from a tag editing step, all in one
 * fragment container under a title bar. onCreate reads the photo url, portal, optional template id
 * and tags from the intent and passes them to the save fragment as arguments. While tagFragment is
 * set, Done or back rebuilds the save screen with the tag editor's tags and clears tagFragment;
 * otherwise back leaves the activity.
 */
package com.bratelio.sticker.editor.photo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;

import app.core.BaseActivity;

import analytics.Analytics;

import cache.AppCache;

import pack.PhotoSaveFragment;
import pack.TagEditFragment;

import titlebar.TitleBarConfig;

import com.bratelio.sticker.utils.StringUtils;

@Deprecated
public class PhotoSaveActivity extends BaseActivity {

    private String photoUrl;
    private String portal;
    private String templateId;
    private ArrayList<String> photoTags;
    private PhotoSaveFragment saveFragment;
    private TagEditFragment tagFragment;
    private CustomTitleBar titleBar;
    /**
     * Starts invisible, and showSaveFragment hides it again on every switch to the save screen.
     */
    private TitleBarConfig.TitleBarButton doneButton;

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        doneButton = new TitleBarConfig.TitleBarButton(this, getString(R.string.done));
        doneButton.setTextColor(getResources().getColor(R.color.colorAccent));
        doneButton.getTextView().getPaint().setFakeBoldText(true);
        doneButton.setOnClickListener(v -> onDoneClick(v));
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
        showSaveFragment(photoTags);
    }

    private void onDoneClick(View view) {
        // With no tag fragment, the save screen is rebuilt with an empty tag list, not the
        // intent's tags.
        showSaveFragment(tagFragment == null ? new ArrayList<>() : new ArrayList<>(tagFragment.getTags()));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Reuses one PhotoSaveFragment and resets its arguments on each call, so it gets the latest
     * tags, the portal and, when present, the template id.
     */
    private void showSaveFragment(ArrayList<String> tags) {
        if (saveFragment == null) {
            saveFragment = new PhotoSaveFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putStringArrayList("photo_tags", tags);
        bundle.putString("portal", portal);
        // The key is added only when StringUtils.isEmptyText reports the id non-empty; otherwise
        // template_id is absent from the arguments.
        if (!StringUtils.isEmptyText(templateId)) {
            bundle.putString("template_id", templateId);
        }
        saveFragment.setArguments(bundle);
        titleBar.setTitle(getString(R.string.new_stickers));
        doneButton.getTextView().setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, saveFragment);
        transaction.commit();

        // Clearing the reference closes the tag step, so the next back press reaches
        // super.onBackPressed.
        if (tagFragment == null) return;
        tagFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back during tag editing returns to the save screen with a copy of the current tags
        // instead of closing.
        if (tagFragment != null && tagFragment.isVisible()){
            showSaveFragment(new ArrayList<>(tagFragment.getTags()));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        photoUrl = getIntent().getStringExtra("photo_url");
        portal = getIntent().getStringExtra("portal");
        templateId = getIntent().getStringExtra("template_id");
        photoTags = getIntent().getStringArrayListExtra("photo_tags");
        setupView();
        Analytics.logEvent(AppCache.getAppContext(), "PhotoSave", "Open");
    }
}
