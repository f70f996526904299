/*
 * Hosts the sticker maker fragment and gives it the source image and settings. The static
 * launchers turn a sticker of one of several types into intent extras, and onCreate reads them
 * back to build the fragment. When the system restores the activity, the existing fragment is
 * reused instead. Back presses go to the fragment first and otherwise open an exit confirmation.
 * The window-state observer switches the fragment's text-editor touch on or off.
 */
package com.bratelio.sticker.moudle.maker.anim;

import ralmelix.RalmeLixFragment;
import ralmelix.ExitConfirmDialog;

import app.core.BaseActivity;

import logging.Logger;

import observer.WindowStateObserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import analytics.EventTracker;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import events.EventBuilder;

/**
 * Hosts RalmeLixFragment. Every input arrives as an intent extra written by launchMaker.
 */
public class RalmeLixActivity extends BaseActivity {

    private final String TAG = "RalmeLixActivity";
    /**
     * Read from the intent in onCreate and used both as a fragment argument and as the open
     * event's portal.
     */
    private String portal;
    /**
     * Holds either the restored fragment or a new one, and is read by applyFragmentState and
     * onBackPressed, which both check it for null.
     */
    private RalmeLixFragment animFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_maker);

        // Draw behind a transparent status bar
        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect, so the transparent color shows the layout drawn under the
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        DisplayUtils.setLightStatusBar(this, true);

        // Missing extras come back as null; start() writes only path, portal, classification and
        // process, so the other string extras are null on that route.
        String path = getIntent().getStringExtra("path");
        portal = getIntent().getStringExtra("portal");
        Logger.debug(TAG, "portal is " + portal);
        String templateId = getIntent().getStringExtra("template_id");
        String classification = getIntent().getStringExtra("classification");
        String bgId = getIntent().getStringExtra("bg_id");
        Material material = (Material) getIntent().getSerializableExtra("anim_maker_text");
        ToolsMakerProcess makerParams = getIntent().getParcelableExtra("process");

        List<String> tags = new ArrayList<>();
        // The hasExtra guard is needed because getStringArrayListExtra returns null when the key
        // is absent, and addAll(null) would throw.
        if (getIntent().hasExtra("tags")) {
            tags.addAll(getIntent().getStringArrayListExtra("tags"));
        }
        // After recreation the FragmentManager has already put the old fragment back into
        // R.id.content, so reusing it avoids a second copy that would lose its state.
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.content);
        if (restored instanceof RalmeLixFragment) {
            animFragment = (RalmeLixFragment) restored;
        } else {
            // params_from_other_maker falls back to 0 when the launcher did not write it.
            animFragment = RalmeLixFragment.newInstance(
                    path,
                    templateId,
                    tags,
                    getIntent().getStringExtra("edit_id"),
                    material,
                    bgId,
                    classification,
                    portal,
                    makerParams,
                    getIntent().getIntExtra("params_from_other_maker", 0));

            getSupportFragmentManager().beginTransaction().replace(R.id.content, animFragment).commit();
        }
        EventTracker.sendMap("DIYMaker_Open", new EventBuilder().withPortal(portal));
        // The observer's boolean goes straight to applyFragmentState.
        WindowStateObserver.observe(this, this::applyFragmentState);
    }

    private void applyFragmentState(boolean immersive) {
        if (animFragment != null) {
            animFragment.setTextEditorTouchEnabled(immersive);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first, for example to close an inner editor; true means it
        // used the press.
        if (animFragment != null && animFragment.onBackPressed()) {
            return;
        }
        // Otherwise the activity only closes through the dialog's discard action, which skips this
        // override and calls the platform back handling.
        ExitConfirmDialog.createAndShow(getSupportFragmentManager())
                .setDiscardAction(this::superBackPressed);
    }

    /**
     * Opens the maker on a single image path (the photo cut-out step) with a new process (its Done
     * reports to it and opens the save page through it); no tags.
     */
    public static void start(Activity context, String path) {
        Intent intent = new Intent(context, RalmeLixActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("portal", "PhotoCut");
        intent.putExtra("classification", "diy");
        intent.putExtra("process", ToolsMakerProcess.newInstance());
        context.startActivity(intent);
    }

    /**
     * Pulls a source path, and where the type has them a template id, edit id and material, from
     * the sticker's runtime type. A null or unlisted type leaves all four null, so the maker opens
     * with a null path.
     */
    public static void launchMaker(Context context, Fragment fromFragment, Object sticker, String from,
                                   String portal, List<String> tags,
                                   ToolsMakerProcess toolsMakerParams, int paramsFromOtherMaker) {
        // A null tags list becomes empty, so the tags extra is left out below.
        if (tags == null) {
            tags = Collections.emptyList();
        }
        Material material = null;
        String path = null;
        String templateId = null;
        String editId = null;
        if (sticker instanceof OnlineSticker) {
            OnlineSticker os = (OnlineSticker) sticker;
            templateId = os.getTemplateId();
            editId = os.getId();
            path = os.getOriginal();
        } else if (sticker instanceof VirtualSticker) {
            VirtualSticker vs = (VirtualSticker) sticker;
            path = vs.getPath();
            material = vs.getMaterial();
        } else if (sticker instanceof MixSticker) {
            MixSticker ms = (MixSticker) sticker;
            path = ms.getSourceOriginal();
            editId = ms.getOnlineId();
            material = ms.getMaterial();
        } else if (sticker instanceof WASticker) {
            WASticker was = (WASticker) sticker;
            path = "file://" + was.getPath();
            // The edit id is the file name with ".webp" removed, e.g. "pack1.webp" becomes
            // "pack1"; replace removes every occurrence.
            editId = was.getInternalFileName().replace(".webp", "");
        } else if (sticker instanceof MineLocalSticker) {
            MineLocalSticker lps = (MineLocalSticker) sticker;
            path = "file://" + lps.getPath();
        } else if (sticker instanceof SimpleSticker) {
            SimpleSticker ss = (SimpleSticker) sticker;
            path = ss.getUri().toString();
        }

        Intent intent = new Intent(context, RalmeLixActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("portal", portal);
        // Optional values are written only when non-empty, so onCreate reads them as null rather
        // than as empty strings.
        if (!StringUtils.isEmpty(templateId)) {
            intent.putExtra("template_id", templateId);
        }
        if (!StringUtils.isEmpty(editId)) {
            intent.putExtra("edit_id", editId);
        }
        if (!CollectionUtils.isEmpty(tags)) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        }
        if (!StringUtils.isEmpty(from)) {
            intent.putExtra("classification", from);
        }
        if (material != null) {
            intent.putExtra("anim_maker_text", (Serializable) material);
        }
        // toolsMakerParams must not be null, because hasFlag is called on it just below.
        intent.putExtra("process", toolsMakerParams);
        intent.putExtra("params_from_other_maker", paramsFromOtherMaker);
        // Processes with flag 1 expect a result back from the maker
        if (toolsMakerParams.hasFlag(1) && context instanceof Activity) {
            if (fromFragment != null) {
                fromFragment.startActivityForResult(intent, 100101);
            } else {
                ((Activity) context).startActivityForResult(intent, 100101);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns Unit so it fits the Kotlin callback type of setDiscardAction, and calls the
     * superclass directly so the confirmation dialog is not shown again.
     */
    private Unit superBackPressed() {
        super.onBackPressed();
        return Unit.INSTANCE;
    }
}
