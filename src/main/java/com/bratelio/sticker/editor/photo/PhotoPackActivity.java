/*
 * Shows PhotoPackFragment under a title bar and passes it the pack id and the from_anim flag from
 * the launching intent. The back arrow calls onBackPressed, so it behaves the same as the system
 * back key.
 */
package com.bratelio.sticker.editor.photo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.core.BaseActivity;

import analytics.Analytics;

import cache.AppCache;

import pack.PhotoPackFragment;

import titlebar.TitleBarConfig;

public class PhotoPackActivity extends BaseActivity {

    private void showPackFragment() {
        Fragment packFragment = new PhotoPackFragment();

        Bundle bundle = new Bundle();
        // Both values are copied straight from the intent: a missing pack_id is passed on as null,
        // and a missing from_anim becomes false.
        bundle.putString("pack_id", getIntent().getStringExtra("pack_id"));
        bundle.putBoolean("from_anim", getIntent().getBooleanExtra("from_anim", false));
        packFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, packFragment);
        transaction.commit();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        // Unlike the other editor screens, this bar has no right-side button.
        TitleBarConfig.TitleBarStyle barStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(v -> onBackClick(v))
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(barStyle);
        // The title is fixed to the add_to_whatsapp string.
        titleBar.setTitle(getString(R.string.add_to_whatsapp));
    }

    private void setupView() {
        initTitleBar();
        showPackFragment();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupView();
        Analytics.logEvent(AppCache.getAppContext(), "PhotoPack", "Open");
    }
}
