/*
 * Hosts a designer fragment in activity_common and lets that fragment intercept back presses
 * before the activity closes. initDesignerFragment keeps designerFragment pointing at the
 * BaseDesignerFragment in fragment_content. That is either one the system restored or a new
 * PresetDesignerFragment that it adds. onBackPressed reads that field, so both the title bar arrow
 * and the system back key ask the fragment's handleBackPressed first. openDesigner is the static
 * entry point for starting this screen from any context.
 */
package com.bratelio.sticker.moudle.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import titlebar.TitleBar;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import designer.BaseDesignerFragment;
import designer.PresetDesignerFragment;

import logging.Logger;

import app.core.BaseActivity;

import analytics.Analytics;

public class PresetActivity extends BaseActivity {

    /**
     * Null until initDesignerFragment runs, and afterwards it refers to the fragment shown in
     * fragment_content.
     */
    private BaseDesignerFragment designerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();

        Analytics.logEvent("Preset_Design_Open");
    }

    private void initViews() {
        setupTitleBar();
        initDesignerFragment();
    }

    private void initDesignerFragment() {
        // instanceof is false for an empty container, so a new fragment is added both when nothing
        // was restored and when the container holds a fragment of another type.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof BaseDesignerFragment) {
            designerFragment = (BaseDesignerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            return;
        }
        designerFragment = new PresetDesignerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, designerFragment);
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
        titleBar.setTitle(getString(R.string.designer_title));
    }

    public static void openDesigner(final Context context, final String portal) {
        try {
            Intent gifIntent = new Intent(context, PresetActivity.class);
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, and without it startActivity throws.
            if (!(context instanceof Activity)) {
                gifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(gifIntent);
        } catch (Exception ex) {
            Logger.e("PresetActivity", "openDesigner ", ex);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // the designer fragment may consume the back press itself
        if (designerFragment != null && designerFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
