/*
 * Shows MsgDetailFragment inside activity_common under a title bar that reads the main_msg string,
 * and logs an open event after setup. The title bar is configured inside initContentFragment,
 * before the fragment transaction is built, and the back arrow finishes the activity directly.
 */
package com.bratelio.sticker.moudle.msgs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import titlebar.TitleBar;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import messages.MsgDetailFragment;

import app.core.BaseActivity;

import analytics.Analytics;

public class MsgDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initContentFragment();

        Analytics.logEvent("MsgDetail_Open");
    }

    private void initContentFragment() {
        setupTitleBar();

        // The replace runs on every onCreate, including after recreation, so fragment_content
        // always ends up holding a newly created MsgDetailFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, new MsgDetailFragment());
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
        String title = getString(R.string.main_msg);
        titleBar.setTitle(title);
    }

    /**
     * Calls finish rather than onBackPressed, so the arrow closes the screen without any
     * back-press handling.
     */
    private void onBackClick(View view) {
        finish();
    }
}
