/*
 * Hosts PhotoEditFragment for the photo url from the intent and moves on to
 * PhotoSaveEditorActivity when Next is tapped. Next does not read the image itself. It asks the
 * fragment through requestResult, whose callback supplies an output uri and extra tags. A null uri
 * means the original photo, parsed from photoUrl, is passed on instead. Back is offered to the
 * fragment first.
 */
package com.bratelio.sticker.editor.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.editor.photo.compose.PhotoSaveEditorActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.core.BaseActivity;

import analytics.Analytics;

import com.bratelio.sticker.utils.UriUtils;

import java.util.ArrayList;

import cache.AppCache;

import titlebar.TitleBarConfig;

public class PhotoEditorActivity extends BaseActivity {

    private String photoUrl;
    private PhotoEditFragment editFragment;

    private void showEditFragment() {
        editFragment = new PhotoEditFragment();

        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        editFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, editFragment);
        transaction.commit();
    }

    private void initTitleBar() {
        TitleBarConfig.TitleBarButton nextButton = new TitleBarConfig.TitleBarButton(this, getString(R.string.next));
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        nextButton.getTextView().getPaint().setFakeBoldText(true);
        nextButton.setOnClickListener(v -> onNextClick(v));
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarConfig.TitleBarStyle barStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(v -> onBackClick(v))
                .addRightButton(nextButton)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(barStyle);
        // The title is left blank on this screen.
        titleBar.setTitle("");
    }

    private void setupView() {
        initTitleBar();
        showEditFragment();
    }

    private void openSaveEditor(Uri uri, ArrayList<String> additionTags) {
        // Example: a callback with a null uri and tags [funny] launches the save editor with
        // UriUtils.parseUri(photoUrl), null, [funny] and "editor" as the last argument.
        PhotoSaveEditorActivity.launch(PhotoEditorActivity.this, (uri == null) ? UriUtils.parseUri(photoUrl) : uri, null, additionTags, "editor");
        Analytics.logEvent(AppCache.getAppContext(), "PhotoEdit", "Next");
    }

    private void onNextClick(View view) {
        // Next does nothing until showEditFragment has created the fragment.
        if (editFragment == null) return;
        editFragment.requestResult((uri, additionTags) -> openSaveEditor(uri, additionTags));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment does not consume the back press.
        if (editFragment != null && editFragment.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        photoUrl = getIntent().getStringExtra("photo_url");
        setupView();
        Analytics.logEvent(AppCache.getAppContext(), "PhotoEdit", "Open");
    }
}
