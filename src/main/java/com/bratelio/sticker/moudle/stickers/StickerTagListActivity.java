/*
 * Hosts a tag list fragment under a title bar. onCreate sets the layout and records an open event,
 * then initViews configures the bar, pads the root for the navigation bar and puts in a new
 * TagListFragment. onRelease removes that fragment and clears the reference, so a second release
 * does nothing.
 */
package com.bratelio.sticker.moudle.stickers;

import analytics.EventTracker;

import app.login.ActivityRef;

import app.sticker.fragment.TagListFragment;

import titlebar.TitleBar;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

public class StickerTagListActivity extends ActivityRef {

    private TagListFragment tagFragment;

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar_sticker_category);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.tab_title_unselected_color))
                .titleColor(getResources().getColor(R.color.white))
                .onBackClick(this::onBackClick)
                .backIcon(R.drawable.back)
                .enableBack(true)
                .build());
        titleBar.setTitle(getString(R.string.tag_channel));
    }

    private void initViews() {
        initTitleBar();
        // keep the content above the navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.cl_layout), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // Only bottom padding is applied, and left, top and right are reset to zero. Each
                // insets dispatch replaces the padding rather than adding to it.
                v.setPadding(0, 0, 0, navigationBarInsets.bottom);
                return insets;
            }
        });
        // replace swaps out any fragment already in the container, so the container never holds
        // two tag lists.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        tagFragment = new TagListFragment();
        transaction.replace(R.id.fragment_container, tagFragment);
        transaction.commit();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (tagFragment == null) return;
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().remove(tagFragment).commitAllowingStateLoss();
        tagFragment = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_tags);
        EventTracker.track("StickerTagList_Open");
        // Must follow setContentView, because initViews looks up views that exist only once the
        // layout is inflated.
        initViews();
    }
}
