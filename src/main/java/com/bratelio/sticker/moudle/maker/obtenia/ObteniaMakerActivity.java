/*
 * Screen for a text-style sticker maker that hosts one detail fragment. launchObtenia puts the
 * style type, the maker process and the portal into the intent. onCreate pads the container under
 * the status bar when the layout is immersive, then reuses a restored fragment or creates one with
 * those values as arguments. Finally it logs the open event with the portal, using "Unknown" when
 * none is given, and preloads one ad placement.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import app.login.ActivityRef;
import analytics.EventTracker;
import events.EventBuilder;

import ads.manager.AdManager;
import ads.config.AdPlacements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.AppUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.view.LayoutUtils;

public class ObteniaMakerActivity extends ActivityRef {
    private final String tag = "ObteniaDetailA";

    /**
     * Set by addDetailFragment on both paths, the restored one and the new one.
     */
    private ObteniaFragment detailFragment;


    private void addDetailFragment() {
        // A fragment restored by the system is reused, so no second one is committed over it.
        if (getSupportFragmentManager().findFragmentById(R.id.detail_fragment) instanceof ObteniaFragment) {
            detailFragment = (ObteniaFragment) getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
            return;
        }
        detailFragment = new ObteniaFragment();
        Intent intent = getIntent();
        // Without an intent the new fragment gets no arguments bundle at all.
        if (intent != null) {
            Bundle bun = new Bundle();
            String portal = intent.getStringExtra("portal");
            int style = intent.getIntExtra("anim_text_style", 0);
            ToolsMakerProcess process = intent.getParcelableExtra("process");
            // An empty portal is left out of the bundle, while the style always goes in and is 0
            // when absent.
            if (!TextUtils.isEmpty(portal)) {
                bun.putString("portal", portal);
            }
            bun.putInt("anim_text_style", style);
            bun.putParcelable("process", process);
            detailFragment.setArguments(bun);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.detail_fragment, detailFragment);
        transaction.commit();
    }

    private void setupFragment() {
        // Keep the content below the status bar
        if (LayoutUtils.isImmersive()) {
            findViewById(R.id.detail_fragment).setPadding(0, AppUtils.getStatusBarHeight(ObteniaMakerActivity.this), 0, 0);
        }
        addDetailFragment();
    }

    /**
     * A null context does nothing. A non-Activity context must add FLAG_ACTIVITY_NEW_TASK, because
     * Android needs it to start an activity from outside one.
     */
    public static void launchObtenia(Context context, int type, ToolsMakerProcess process, String portal) {
        if (context == null) return;

        Intent intent = new Intent(context, ObteniaMakerActivity.class);
        intent.putExtra("anim_text_style", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("process", process);
        intent.putExtra("portal", portal);
        ContextCompat.startActivity(context, intent, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtenia);
        setupFragment();
        String portal = getIntent().getStringExtra("portal");
        // The "Unknown" default only affects the analytics event; the fragment bundle still has no
        // portal.
        if (TextUtils.isEmpty(portal)) {
            portal = "Unknown";
        }
        EventTracker.sendMap("Obtenia_Maker_Open", new EventBuilder()
                .withPortal(portal));
        AdManager.getInstance().preloadAds(AdPlacements.of("atb1"));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
