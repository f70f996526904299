/*
 * Shows a market screen with a title bar, a join popup and a MinePacksFragment placed in the frame
 * container. The popup's close and join callbacks save a state for popup id 0 and log an event,
 * and join also opens a group link taken from UserCenter. onNewIntent stores the newer intent so
 * the next onResume passes it to MainHelper and resets a false "enable_ad" extra to true. A back
 * press finishes the activity only when it comes within two seconds of an earlier one.
 */
package com.bratelio.sticker.moudle.main;

import app.ui2.MinePacksFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.EventTracker;
import app.brand.ToastHelper;
import app.brand.WaHelper;
import app.core.BaseActivity;
import app.main.MainHelper;

import core.AppContext;

import base.BaseFragment;

import app.popup.JoinPopup;
import app.popup.JoinPopupListener;

import titlebar.TitleBar;

import app.view.LayoutUtils;

public class MarketActivity extends BaseActivity {
    private MainHelper intentHelper;
    /**
     * Zero means the next back press only warns; above zero means the next back press finishes.
     * The count returns to zero two seconds after the warning.
     */
    private int backPressCount = 0;
    private JoinPopup joinPopup;

    private void initTitleBar() {
        CustomTitleBar customTitleBar = findViewById(R.id.title_bar);

        // The back button is hidden, and the title and secondary colours come from the app's
        // colour resources.
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .titleColor(getResources().getColor(R.color.title))
                .secondaryColor(getResources().getColor(R.color.secondaryTextColor))
                .backVisible(false)
                .build();
        customTitleBar.setConfig(config);

        customTitleBar.setTitle(getString(R.string.tab_market));
    }

    private void initJoinPopup() {
        joinPopup = new JoinPopup(findViewById(R.id.join_pop_main), new JoinPopupListener() {
            @Override
            public void onClose(int i) {
                // The second argument is 0 on close and 1 on join, and the first argument 0
                // matches the id passed to isToastEnabled when the popup is shown.
                ToastHelper.saveToastState(0, 0);
                EventTracker.track("Market_Pop_Join_Close");
            }

            @Override
            public void onJoin(int i) {
                ToastHelper.saveToastState(0, 1);
                // The joinPopup field is already assigned when a callback runs, because callbacks
                // can only fire after the constructor has returned.
                joinPopup.dismiss(true);
                WaHelper.joinWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
                EventTracker.track("Market_Pop_Join_Click");
            }
        });
        joinPopup.show(0, R.drawable.join_pop_junior_picture_logo, R.string.pop_whatsapp_join_title, R.string.pop_whatsapp_join_desc, ToastHelper.isToastEnabled(0));
    }

    private void initViews() {
        // In immersive layouts the container is padded by the status bar height so its content
        // starts below the status bar.
        if (LayoutUtils.isImmersive()) {
            findViewById(R.id.frame_container).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
        initTitleBar();
        initJoinPopup();

        BaseFragment fragment = new MinePacksFragment();
        fragment.setEmptyText(getString(R.string.no_stickers_view_market));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // This commit does not throw if the state has already been saved, but the replacement may
        // then be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        intentHelper = new MainHelper(this);
        initViews();

        LittleBoyService.start();
    }

    @Override
    public void onBackPressed() {
        if (backPressCount > 0) {
            finish();
        } else {
            backPressCount++;
            ToastUtils.show(AppContext.getContext(), "Press once again to exit");
            // With a back press at 0 s and another at 1.5 s, the activity finishes; if the second
            // press comes at 2.5 s, the count is back to zero and the warning shows again.
            ThreadUtils.postDelayed(this::resetBackPressCount, 2000);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent is stored so that getIntent in onResume returns it and not the one the
        // activity was launched with.
        setIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugUtils.bindSuperClick(this, findViewById(R.id.logo_image_view));
        intentHelper.handleIntent(getIntent());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as true. A false value is turned back to true, so it
            // suppresses ads for one resume only.
            boolean enableAd = intent.getBooleanExtra("enable_ad", true);
            if (!enableAd) {
                intent.putExtra("enable_ad", true);
            }
        }
    }
}
