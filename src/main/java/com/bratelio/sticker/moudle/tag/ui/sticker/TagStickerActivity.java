/*
 * Opens a screen that lists stickers for one tag. The static starters put the title, tag and
 * entry-point extras into an intent. onCreate checks those extras, sets up the title bar and
 * window insets, and then hosts a StickerTabFragment that gets a copy of all the extras. Opening
 * the screen sends an analytics event, plus a second one when the entry point is the list header.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker;

import app.login.ActivityRef;

import logging.Logger;

import core.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.widgets.CustomTitleBar;

import events.EventBuilder;
import analytics.EventHelper;

import analytics.EventTracker;

import sticker.adapter.StickerTabFragment;

import titlebar.TitleBar.TitleBarConfig;

public class TagStickerActivity extends ActivityRef {
    /**
     * Starts the screen, passing tpye as the "tag" extra. Any failure while starting is logged and
     * swallowed, so the caller gets no signal. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, because such a context has no task to launch into.
     */
    public static void start(Context context, String title, String tpye, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("title", title);
            intent.putExtra("tag", tpye);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.d("TagSticker", e.getMessage());
        }
    }

    /**
     * Same as start, but also stores where. onCreate uses where to label the open event and to
     * decide whether to send the extra list-header event.
     */
    public static void startWithWhere(Context context, String title, String tpye, String where, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("title", title);
            intent.putExtra("tag", tpye);
            intent.putExtra("where", where);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.d("TagSticker", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);
        Intent intent = getIntent();
        // Without a tag there is nothing to list, so the screen closes before any view or event
        // work.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
            return;
        }

        String title = intent.getStringExtra("title");
        intent.getStringExtra("portal");
        String tag = intent.getStringExtra("tag");
        String where = intent.getStringExtra("where");
        initViews(title);
        EventTracker.sendMap("STag_Open", new EventBuilder().where(where));

        // Only the list_header entry point sends the tag-scoped event. Any other value, including
        // a null where, sends just STag_Open.
        if ("list_header".equals(where)) {
            EventHelper.track(AppContext.get(), "TagStickers", EventHelper.pair("tag", tag), "Open");
        }
    }

    private void setupTitleBar(String title) {

        CustomTitleBar titleBar = findViewById(R.id.custom_title_bar);
        TitleBarConfig config = new TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.white))
                .tintColor(getResources().getColor(R.color.black))
                .onNavigationClick(this::onBackClick)
                .navigationIcon(R.drawable.ic_back)
                .showDivider(true)
                .build();
        titleBar.setConfig(config);
        // A null or empty title falls back to the generic stickers string.
        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.stickers) : title);

    }

    private void initViews(String title) {
        setupTitleBar(title);
        // keep the content above the system navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            // Bottom padding equals the navigation bar inset, so a 48 px bar gives 48 px of
            // padding. Returning the insets unconsumed lets child views still see them.
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
            return insets;
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StickerTabFragment tabFragment = new StickerTabFragment();
        // The fragment gets a copy of every intent extra and reads tag, title, portal and where
        // itself. replace drops any fragment already in the container.
        Bundle args = new Bundle(getIntent().getExtras());
        tabFragment.setArguments(args);
        transaction.replace(R.id.fragment_container, tabFragment);
        transaction.commit();
    }

    private void onBackClick(View v) {
        finish();
    }
}
