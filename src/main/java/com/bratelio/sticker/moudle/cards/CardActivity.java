/*
 * Shows a CardFragment for the extras of the launching intent, under a title bar with a back
 * button that finishes the activity. onCreate finishes at once unless the intent carries both "id"
 * and "style" extras. Otherwise it copies every extra into the fragment's arguments, titles the
 * bar from the "title" extra, and logs Card_Open.
 */
package com.bratelio.sticker.moudle.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import dm.CardFragment;

import com.bratelio.sticker.utils.StringUtils;

import app.core.BaseActivity;

import analytics.Analytics;

public class CardActivity extends BaseActivity {

    /* ************************************************
     * inner methods
     * ************************************************
     */
    private void setupTitleBar(String title) {
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(v -> onBackClicked(v))
                .setBackIcon(R.drawable.thin_back)
                .setBackVisible(true);
        titleBar.setConfig(builder.build());
        // A missing or empty title extra falls back to the app name; for example, an intent with
        // only "id" and "style" shows app_name.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        titleBar.setTitle(title);
    }

    private void showCardFragment(String title) {
        setupTitleBar(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new CardFragment();
        // Copies every extra, so CardFragment receives id, style, title and anything else the
        // caller added. getExtras() has content here because onCreate already checked that both
        // extras exist.
        Bundle bundle = new Bundle(getIntent().getExtras());
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /* ************************************************
     * activity life cycle
     * ************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        // Both extras are required. Missing either finishes before any fragment or analytics work,
        // so Card_Open is logged only for complete launches.
        if (intent == null
                || !intent.hasExtra("id") || !intent.hasExtra("style")) {
            finish();
            return;
        }

        showCardFragment(intent.getStringExtra("title"));

        // Logged after the fragment transaction is committed.
        Analytics.logEvent("Card_Open");
    }

    /* ************************************************
     * event handler
     * ************************************************
     */
    private void onBackClicked(View v) {
        finish();
    }
}
