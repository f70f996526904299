/*
 * Full-screen host for the sticker gallery fragment, logged and given its fonts on every creation.
 */
package com.bratelio.sticker.moudle.maker.anim;

import ralmelix.StickerGalleryFragment;

import app.login.ActivityRef;
import analytics.EventTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feature.FontManager;

public class StickerGalleryActivity extends ActivityRef {

    public static void launch(Context context) {
        Intent intent = new Intent(context, StickerGalleryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code and given R.id.content, the id the fragment transaction
        // targets; fitsSystemWindows keeps the gallery out from under the system bars.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content);
        frameLayout.setFitsSystemWindows(true);
        setContentView(frameLayout);
        // A fragment restored by the system is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new StickerGalleryFragment())
                    .commit();
        }
        EventTracker.track("StickerGallery_Open");
        // Runs on every onCreate, including recreation, after the open event is sent.
        FontManager.loadFont();
    }
}
