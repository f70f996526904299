/*
 * Hosts PhotoPackFragment in the shared activity_common layout beneath a titled back bar, and logs
 * an open event once the views are set up. The launching intent's "pack_id" string and "from_anim"
 * flag are copied into the fragment's arguments under the same keys. The title bar is set up
 * before the fragment, so it is still configured when a restored fragment makes the fragment step
 * return early.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import titlebar.TitleBar;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import pack.PhotoPackFragment;

import app.core.BaseActivity;

import analytics.Analytics;

public class PhotoPackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();

        Analytics.logEvent("PhotoPack_Open");
    }

    private void initViews() {
        setupTitleBar();
        initContentFragment();
    }

    private void initContentFragment() {
        // A non-null fragment here means the system recreated the activity and restored its
        // fragment, and building a new one would throw away that fragment's state.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null) {
            return;
        }
        Fragment fragment = new PhotoPackFragment();
        Bundle bundle = new Bundle();
        String packId = getIntent().getStringExtra("pack_id");
        // Defaults to false when the extra is absent, while a missing "pack_id" is passed on as
        // null.
        boolean isFromFolder = getIntent().getBooleanExtra("from_anim", false);
        bundle.putString("pack_id", packId);
        bundle.putBoolean("from_anim", isFromFolder);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        // Only reached when fragment_content is empty, so a fragment restored by the system is kept.
        transaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(this::onBackClick)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        String title = getString(R.string.add_to_whatsapp);
        titleBar.setTitle(title);
    }

    /**
     * Sends the title bar arrow through onBackPressed, so it gets the same back-stack handling as
     * the system back key.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }
}
