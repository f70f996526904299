package com.bratelio.sticker.moudle.maker.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.emoji.TextStickerFragment;

import app.core.BaseActivity;

import com.calrolin.common.utils.AppUtils;
import com.bratelio.sticker.R;

import com.bratelio.sticker.base.ActivityTracker;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.view.LayoutUtils;

import analytics.Analytics;

public class TextMakerActivity extends BaseActivity {
    /**
     * Packs portal, text and process into the intent extras, which showMakerFragment later
     * forwards unchanged to the fragment. The process value is accepted by putExtra only because
     * ToolsMakerProcess is Serializable or Parcelable.
     */
    public static void start(Context context, String text, String portal, ToolsMakerProcess process) {
        Intent intent = new Intent(context, TextMakerActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("text", text);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_maker);
        initLayout();
        // Registering here is paired with unregister in onDestroy, and onResume reports each
        // return to the foreground in between.
        ActivityTracker.register(this);

        Analytics.trackScreen(this, "TextMaker");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResumed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    /**
     * The padding is applied before the fragment is added, so the fragment is laid out inside the
     * padded container.
     */
    private void initLayout() {
        if (LayoutUtils.isImmersive()) {
            // Keep the content below the status bar
            View mainLayout = findViewById(R.id.maker_layout);
            mainLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }

        showMakerFragment();
    }

    private void showMakerFragment() {
        // After recreation the fragment manager restores the earlier fragment into maker_layout,
        // so this check avoids adding a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.maker_layout) != null) {
            return;
        }
        Fragment makerFragment = new TextStickerFragment();
        // The fragment gets the whole extras bundle, with keys "portal", "text" and "process" when
        // launched through start. This is null if the activity was started with no extras.
        makerFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.maker_layout, makerFragment);
        ft.commit();
    }
}
