/*
 * Opens a sticker preview that slides up over the previous screen with a dimmed background. The
 * static entry points, start and startPreview, lead to launchPreview. It picks the Style1 preview
 * when the config asks for style 1. Otherwise it checks the list and position and packs them into
 * an intent for this activity. onCreate hosts a StickerPreviewFragment fed from those extras,
 * shows the sticker float and logs an open event. The close button and back both reverse the dim
 * and finish with a slide-down.
 */
package com.bratelio.sticker.moudle.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratelio.sticker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config2.ConfigLoader;

import logging.Logger;

import app.core.BaseActivity;

import com.bratelio.sticker.utils.CollectionUtils;

import app.brand.StickerFloatHelper;

import analytics.EventTracker;

public class StickerPreviewActivity extends BaseActivity {

    private void initFragment() {
        Fragment fragment = new StickerPreviewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Position defaults to 0 when the extra is absent.
        bundle.putInt("pos", getIntent().getIntExtra("pos", 0));
        bundle.putParcelableArrayList("stickers", getIntent().getParcelableArrayListExtra("stickers"));
        // The intent's "portal" extra reaches the fragment under the key "source".
        bundle.putString("source", getIntent().getStringExtra("portal"));
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.discover_layout, fragment);
        fragmentTransaction.commit();

    }

    private void initToolbar() {
        TextView title = findViewById(R.id.preview_title);
        title.setText(R.string.main_stickers);

        findViewById(R.id.preview_close).setOnClickListener(
                v -> onCloseClicked(v));
    }

    private void initViews() {
        initToolbar();
        initFragment();
    }

    /**
     * The whole launch is wrapped in a try block, so any exception is logged with its message and
     * swallowed; a caller never sees a failed launch.
     */
    public static void launchPreview(Context context, int pos, List<SimpleSticker> products, String source, int hd, int anim, String ralreLin){
        try {
            int useStyle = ConfigLoader.getInstance().getPreviewStyle();
            // Style 1 is checked before the empty-list and position checks, so the Style1 screen
            // receives products and pos unchecked.
            if (useStyle == 1) {
                StickerPreviewStyle1Activity.start(context, pos, products, source, anim == 1, ralreLin, null, null, null, null, null);
                return;
            }
            if (CollectionUtils.isEmpty(products)) {
                return;
            }
            // An out-of-range position resets to 0. For example, pos -1 becomes 0, and pos 5 with
            // 3 stickers becomes 0.
            if (pos < 0 || pos >= products.size()) {
                pos = 0;
            }
            Intent intent = new Intent(context, StickerPreviewActivity.class);
            // Copied into an ArrayList because putParcelableArrayListExtra requires one.
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(products));
            intent.putExtra("pos", pos);
            intent.putExtra("portal", source);
            intent.putExtra("isHd", hd);
            intent.putExtra("isAnim", anim);
            intent.putExtra("ralreLin", ralreLin);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat
                    .startActivity(context, intent, null);
        } catch (Exception e) {
            Logger.error("StickerPreviewActivity", e.getMessage());
        }
    }

    /**
     * Opens the preview at the selected uri among the pack's sticker uris.
     */
    public static void start(Context context, String selected, ArrayList<String> uris, String source) {
        List<SimpleSticker> products = new ArrayList<>();
        for (String uri : uris) {
            products.add(new SimpleSticker(null, android.net.Uri.parse(uri), false, false));
        }
        // indexOf returns -1 when selected is not among the uris, and launchPreview then turns
        // that into position 0 in the default style.
        startPreview(context, uris.indexOf(selected), products, source, 0, 0);
    }

    public static void startPreview(Context context, int pos, List<SimpleSticker> products, String source, int hd, int anim) {
        // Same as launchPreview, with an empty ralreLin.
        launchPreview(context, pos, products, source, hd, anim, "");
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so the exit plays the slide_out_down animation with no enter
        // animation for the screen underneath.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    public void animateBackground(boolean anim) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // Animates main_container's background color between transparent and
        // common_black_transparent_20, blending the colors with ArgbEvaluator.
        final ObjectAnimator backgroundAnimator = ObjectAnimator.ofObject((View) findViewById(R.id.main_container),
                "backgroundColor", evaluator, getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.common_black_transparent_20));
        // false plays the animation reversed, from the dim color back to transparent, with no
        // delay; true fades in after a 350 ms start delay.
        if (!anim) {
            backgroundAnimator.reverse();
        } else {
            backgroundAnimator.setStartDelay(350);
        }
        backgroundAnimator.setDuration(250);
        backgroundAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // The background fade-out starts before super handles back, which ends in the overridden
        // finish() and its slide-down.
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进入动画由下至上
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.activity_sticker_preview);
        setPageName("StickerPreview");
        animateBackground(true);

        statusBarHelper.setColor(R.color.transparent);
        initViews();
        StickerFloatHelper.showFloat(this);
        HashMap<String, String> data = new HashMap<>();
        // -1 marks a launch without these extras, and it is logged as the string "-1".
        int hd = getIntent().getIntExtra("isHd", -1);
        int anim = getIntent().getIntExtra("isAnim", -1);
        data.put("isHd", String.valueOf(hd));
        data.put("isAnim", String.valueOf(anim));
        String portal = getIntent().getStringExtra("portal");
        // A missing or empty portal is logged as "unknown".
        data.put("portal", TextUtils.isEmpty(portal) ? "unknown" : portal);
        EventTracker.logEvent("StickerPreview_Open", data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with showFloat in onCreate.
        StickerFloatHelper.dismissFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, passing this page's name.
        StickerFloatHelper.notifyFloat(this, "StickerPreview");
    }

    /* ************************************************
     * event handler
     * ************************************************
     */
    private void onCloseClicked(View v) {
        // Goes through onBackPressed so the close button gets the same background fade and
        // slide-out as the system back action.
        onBackPressed();
    }
}
