/*
 * Hosts a status detail screen: it styles the status bar, configures a transparent title bar whose
 * left close icon finishes the activity, then places the detail fragment, passing it the "status"
 * and "portal" strings from the launching intent. An "Open" analytics event is logged once set-up
 * finishes.
 */
package com.bratelio.sticker.moudle.main.status;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseActivity;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import dn.StatusDetailFragment;

import analytics.Analytics;

import gp.StatusBarUtils;

import cache.AppCache;

import vl.ActivityUtils;

import titlebar.TitleBarConfig;

public class StatusDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);
        try {
            // Styling failures are caught and ignored so that the content, fragment and analytics
            // steps below still run.
            statusBarHelper.setColor(R.color.black);
            // Passing false turns light status-bar mode off, which fits the black status bar
            // colour set above.
            StatusBarUtils.setStatusBarLightMode(this, false);
        } catch (Exception e) {
        }
        initViews();
        Analytics.logEvent(AppCache.getContext(), "StatusDetail", "Open");
    }

    /**
     * The title bar is configured before the fragment transaction is queued, and
     * ActivityUtils.init runs after both.
     */
    private void initViews() {
        initTitleBar();
        showDetailFragment();
        ActivityUtils.init();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarConfig.TitleBarStyle titleBarStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .setTitleColor(getResources().getColor(R.color.white2))
                .setLeftClickListener(this::onCloseClick)
                .setLeftIcon(R.drawable.activity_close)
                .setLeftVisible(true)
                .build();

        titleBar.setConfig(titleBarStyle);
    }

    private void showDetailFragment() {
        Fragment fragment = new StatusDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // A missing extra is stored as a null string rather than left out.
        bundle.putString("status", getIntent().getStringExtra("status"));
        // The intent extra "portal" is handed to the fragment under a different key, "source".
        bundle.putString("source", getIntent().getStringExtra("portal"));
        fragment.setArguments(bundle);
        // Replace swaps out whatever fragment is already in fragment_content for the new one.
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    private void onCloseClick(View v) {
        finish();
    }

}
