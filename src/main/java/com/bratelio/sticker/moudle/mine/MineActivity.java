/*
 * Hosts the "mine" screen. onCreate inflates the layout, sets up the title bar, places a
 * MineV2Fragment into the mine_layout container and then logs an open event. The title bar's back
 * button closes the activity.
 */
package com.bratelio.sticker.moudle.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import mine2.MineV2Fragment;
import com.bratelio.sticker.widgets.CustomTitleBar;

import core.AppContext;

import app.core.BaseActivity;

import analytics.Analytics;
import titlebar.TitleBarConfig;

public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        // Must run after setContentView, because the title bar lookup and the fragment container
        // both come from the inflated layout.
        showMineFragment();

        Analytics.logEvent(AppContext.get(),"Mine", "Open");
    }

    private void showMineFragment() {
        setupTitleBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace swaps out whatever fragment the container already holds, so each call leaves
        // exactly one MineV2Fragment in it.
        transaction.replace(R.id.mine_layout, new MineV2Fragment());
        transaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);

        // The back listener is a method reference, so a tap on the thin back icon goes to
        // onBackClicked and ends this activity.
        titleBar.setConfig(new TitleBarConfig.TitleBarStyle.Builder().setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
            .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
            .setBackListener(this::onBackClicked)
            .setBackIcon(R.drawable.thin_back)
            .setBackVisible(true)
            .build());

        titleBar.setTitle(getString(R.string.main_mine));
    }

    private void onBackClicked(View v) {
        finish();
    }
}
