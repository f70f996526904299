/*
 * Hosts the screen where material is chosen for the meme or mask maker. launch puts a portal
 * string, a type and a maker process into the intent; onCreate reads them back and hands the same
 * three values to a PackStickersState fragment as its arguments. The root view is padded for the
 * system bars because the window draws edge to edge, and an open event is sent for the chosen
 * type.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import app.login.ActivityRef;

import app.maker.PackStickersState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import analytics.EventTracker;
import events.EventBuilder;
import ui.ViewUtils;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import kotlin.Unit;

/**
 * 描述: Meme，Mask 的素材选择界面
 */
public class StickerEditorChooserActivity extends ActivityRef {
    private String portal;
    private int stickerType = 0;
    private ToolsMakerProcess makerProcess;

    /**
     * The type is 0 for meme and any other value for mask, as the open events below show. The
     * process must be Parcelable because it is placed in the intent and later in the fragment
     * arguments.
     */
    public static void launch(Context context, String portal, int type, ToolsMakerProcess process) {
        Intent intent = new Intent(context, StickerEditorChooserActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("type", type);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_editor_chooser);
        portal = getIntent().getStringExtra("portal");
        stickerType = getIntent().getIntExtra("type", 0);
        makerProcess = getIntent().getParcelableExtra("process");
        setEdgeToEdge(true);
        initFragment();
        // With edge-to-edge enabled, the top padding is the status bar inset and the bottom
        // padding is the navigation bar inset. The lambda returns Unit because the callback is a
        // Kotlin function type.
        ViewUtils.doOnApplyWindowInsets(findViewById(R.id.root_3), (view, windowInsetsCompat) -> {
            view.setPadding(0, windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0,
                    windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
            return Unit.INSTANCE;
        });
    }

    /**
     * A new fragment is built with the portal, type and process on every call, but it is added
     * only when the container is empty.
     */
    private void initFragment() {
        PackStickersState photoPackDetailFragment = new PackStickersState();
        Bundle args = new Bundle();
        args.putString("portal", portal);
        args.putInt("type", stickerType);
        args.putParcelable("process", makerProcess);
        photoPackDetailFragment.setArguments(args);
        // A fragment restored by the system is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_fragment_container, photoPackDetailFragment);
            transaction.commit();
        }
        // The open event name depends on the type and always carries the portal.
        if (stickerType == 0) {
            EventTracker.sendMap("MEME_Choose_Open", new EventBuilder().withPortal(portal));
        } else {
            EventTracker.sendMap("Mask_Choose_Open", new EventBuilder().withPortal(portal));
        }
    }
}
