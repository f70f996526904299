package com.bratelio.sticker.editor.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.moudle.maker.photo.CutoutFragment;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.core.BaseActivity;

import analytics.Analytics;

import cache.AppCache;

import titlebar.TitleBarConfig;

/**
 * Cut-out step: shows PhotoCutFragment and sends either the cut image or the untouched source to
 * RalmeLixActivity.
 */
public class PhotoCutActivity extends BaseActivity {

    private String photoUrl;
    /**
     * Set in showCutFragment; onNextClick and onBackPressed check it for null.
     */
    private CutoutFragment cutFragment;
    private TitleBarConfig.TitleBarButton nextButton;

    private void showCutFragment() {
        cutFragment = new CutoutFragment();

        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        cutFragment.setArguments(bundle);
        cutFragment.setCallback(new CutoutFragment.CutoutCallback() {
            @Override
            public void onLoading() {
                if (nextButton != null) nextButton.getTextView().setEnabled(false);
            }

            @Override
            public void onResult(Uri uri) {
                if (uri == null) {
                    RalmeLixActivity.start(PhotoCutActivity.this,  "file://" + cutFragment.getPhotoUri().toString());
                } else {
                    RalmeLixActivity.start(PhotoCutActivity.this, "file://" + uri.toString());
                }
            }

            @Override
            public void onCancel() {
                if (nextButton != null) nextButton.getTextView().setEnabled(true);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, cutFragment);
        transaction.commit();
    }

    private void initTitleBar() {
        nextButton = new TitleBarConfig.TitleBarButton(this, getString(R.string.next));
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
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    private void setupView() {
        initTitleBar();
        showCutFragment();
    }

    private void onNextClick(View view) {
        Analytics.logEvent(AppCache.getAppContext(), "PhotoCut", "Skip");
        // The skip event is logged before this check, so it is recorded even when no fragment
        // exists.
        if (cutFragment == null) return;
        RalmeLixActivity.start(this,  "file://" + cutFragment.getPhotoUri().toString());
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Any failure, including one from a null uri, is swallowed without logging, and nothing opens.
     */
    public static void start(Activity context, Uri uri) {
        try {
            Intent intent = new Intent(context, PhotoCutActivity.class);
            intent.putExtra("photo_url", uri.toString());
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity closes only when handleBackPressed returns
        // false.
        if (cutFragment != null && cutFragment.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        photoUrl = getIntent().getStringExtra("photo_url");
        setupView();
        Analytics.logEvent(AppCache.getAppContext(), "PhotoCut", "Open");
    }
}
