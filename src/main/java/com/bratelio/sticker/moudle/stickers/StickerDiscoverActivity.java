/*
 * Shows a discover screen: it sets up an accent-coloured title bar with a back icon and a visible
 * title, then places the discover fragment in its container. Pressing the back icon finishes the
 * activity.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseActivity;

import co.DiscoverFragment;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBarConfig;

public class StickerDiscoverActivity extends BaseActivity {

    /**
     * Kept as a field after initTitleBar looks it up. In the code shown it is read only inside
     * that method.
     */
    private CustomTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_discover);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        showDiscoverFragment();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.main_title);
        TitleBarConfig.TitleBarStyle titleBarStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                .setTitleColor(getResources().getColor(R.color.white))
                .setLeftClickListener(this::onCloseClick)
                .setLeftIcon(R.drawable.back)
                .setTitleVisible(true)
                .build();

        titleBar.setConfig(titleBarStyle);
        // The title text is set after setConfig, once the style has made the title visible.
        titleBar.setTitle(getString(R.string.discover));
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Unlike the maker screen, there is no check for an existing fragment, so every onCreate
     * replaces the contents of discover_layout with a new DiscoverFragment.
     */
    private void showDiscoverFragment() {
        Fragment fragment = new DiscoverFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.discover_layout, fragment);
        ft.commit();
    }

}
