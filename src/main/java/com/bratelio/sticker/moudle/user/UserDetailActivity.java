/*
 * Shows a user's profile from a JSON-encoded User passed in the intent, drawn edge to edge under a
 * transparent status bar. onCreate parses the user and checks it against the locally blocked ids.
 * It then installs the title bar and a UserDetailFragment that is told whether the user is
 * blocked. The title bar's more button opens a menu: the report path launches a report screen
 * through a result launcher, and the block path asks for confirmation, records the id as blocked
 * and closes the screen. Callbacks handed to the dialogs return Unit.INSTANCE, as Kotlin function
 * types expect.
 */
package com.bratelio.sticker.moudle.user;

import app.login.ActivityRef;

import menu.BookmarkMenuDialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentTransaction;

import app.brand.UserFollowHelper;

import com.calrolin.common.data.ModelParser;
import com.calrolin.uc.User;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.CustomTitleBar;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Unit;

import event.EventBuilder2;

import analytics.EventTracker;

import titlebar.TitleBar;

import user.detail.BlockConfirmDialog;
import user.detail.BlockedDialog;
import user.detail.UserDetailFragment;

public class UserDetailActivity extends ActivityRef {

    private User user;
    private String portal;
    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires. Results go to onResultReceived.
     */
    ActivityResultLauncher<Intent> reportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onResultReceived(result));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEdgeToEdge(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets constant as the bars show and hide. Together with the transparent status bar
        // color set below, content shows through the status bar.
        visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        getWindow().getDecorView().setSystemUiVisibility(visibility);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("info")) {
            finish();
            return;
        }

        String userInfo = intent.getStringExtra("info");
        // A null result from the parser is caught by the check below, which closes the screen.
        user = ModelParser.createModel(userInfo, User.class);

        portal = intent.getStringExtra("portal");
        // A missing or empty portal is reported as Other in the open event.
        if (TextUtils.isEmpty(portal)) {
            portal = "Other";
        }


        if (user == null) {
            finish();
            return;
        }

        // Blocked status comes from the locally stored blocked ids. The fragment still loads, but
        // a BlockedDialog then covers it, and closing that dialog finishes the activity.
        boolean isBlocked = UserFollowHelper.getBlockedUserIds().contains(user.getId());
        showUserFragment(isBlocked);
        EventTracker.sendMap("User_Open", EventBuilder2.builder().put("portal", String.valueOf(portal)).build());
        if (isBlocked) {
            BlockedDialog dialog = new BlockedDialog();
            dialog.setOnClose(this::finishIfNotLoggedIn);
            dialog.show(getSupportFragmentManager(), "blocked");
        }
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onResultReceived(ActivityResult result) {

        // Only result code 222 from the launched report screen closes the profile. Any other code,
        // including a cancel, leaves it open.
        if (result.getResultCode() == 222) {
            if (!ViewUtils.isContextDestroyed(this)) {
                finish();
            }
        }
    }

    private Unit finishIfNotLoggedIn() {
        // Finishing is skipped when the activity is already destroyed, so a late dialog callback
        // does nothing.
        if (!ViewUtils.isContextDestroyed(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    private void setupTitleBar(User user) {
        String userId = user.getId();
        CustomTitleBar titleBar = findViewById(R.id.custom_title_bar);
        titlebar.TitleBarConfig.IconButton multiBtn = new titlebar.TitleBarConfig.IconButton(this, R.drawable.ic_more);
        multiBtn.setOnClickListener(v -> showMoreMenu(user, userId, v));
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .tintColor(getResources().getColor(R.color.black))
                .onNavigationClick(this::onBackClick)
                .navigationIcon(R.drawable.ic_arrow_back_white_24dp)
                .addIcon(multiBtn)
                .showDivider(true);
        // Reads the field rather than the parameter; both are the same object when called from
        // showUserFragment. PGC users get a transparent bar background and all others a white one.
        if (this.user.isPGC()) {
            builder.backgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            builder.backgroundColor(getResources().getColor(R.color.white));
        }
        TitleBar.TitleBarConfig config = builder.build();
        titleBar.setConfig(config);
    }

    private void showUserFragment(boolean isBlocked) {

        setupTitleBar(this.user);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        UserDetailFragment userFragment = new UserDetailFragment();
        CustomTitleBar titleBar = findViewById(R.id.custom_title_bar);
        // Copies every intent extra, including info and portal, and adds the blocked flag for the
        // fragment to read.
        Bundle args = new Bundle(getIntent().getExtras());
        args.putBoolean("blocked", isBlocked);
        userFragment.setArguments(args);
        transaction.replace(R.id.fragment_container, userFragment);
        transaction.commit();


    }

    private Unit reportUser(User user) {
        reportLauncher.launch(ReportPageActivity.IntentFactory.intentForUser(this, user));
        return Unit.INSTANCE;
    }

    private Unit blockUser(String id) {
        // The id is recorded before finishing. A later open of this user then finds it in
        // getBlockedUserIds and shows the blocked dialog.
        UserFollowHelper.addBlockedUser(id);
        if (!ViewUtils.isContextDestroyed(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    private Unit confirmBlock(String id) {
        BlockConfirmDialog dialog = new BlockConfirmDialog();
        // Blocking happens only on confirm, so dismissing the dialog leaves the user unblocked.
        dialog.setOnConfirm(() -> blockUser(id));
        dialog.show(getSupportFragmentManager(), "block");
        return Unit.INSTANCE;
    }

    private void showMoreMenu(User userInfo, String id, View anchor) {
        BookmarkMenuDialog dialog = BookmarkMenuDialog.newInstance();
        dialog.setOnReportListener(() -> reportUser(userInfo));
        // Both listeners close over the user and id captured when the title bar was built.
        dialog.setOnBlockListener(() -> confirmBlock(id));
        dialog.show(getSupportFragmentManager(), "report");
    }
}
