/*
 * Creates a new sticker pack from a name, a description and an optional public switch, then closes
 * itself. A submit tap is posted to the UI thread, where both fields are checked; short input
 * slides in a tip that hides again after 3000 ms. Valid input shows a loading dialog and builds
 * the pack on a background task. A null pack posts a failure toast, while a pack that is returned
 * waits 1000 ms, then finishes this screen on the UI thread, optionally opens the pack's detail
 * page, and logs the submit event.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import app.login.ActivityRef;
import app.login.ContentOpener;
import analytics.EventTracker;
import app.brand.PackHelper;
import app.config2.ConfigLoader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.InputUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

import core.AppContext;

import dialog.ActivityHelper;

import app.anim.AnimationUtils;

import java.util.Arrays;

public class StylePackCreatorActivity extends ActivityRef {
    private EditText nameEdit;
    private EditText descEdit;
    private SwitchCompat publicSwitch;

    /**
     * Reverses the slide-in from submitPack; runDelayed calls it 3000 ms after the tip appears.
     */
    private void dismissTip() {
        AnimationUtils.slideOut(this.findViewById(R.id.tip_layout), 1, null);
    }

    // Whether the pack detail page opens after creation
    private boolean needDetail = true;

    /**
     * Runs from the runDelayed callback set up in the background task, so it only passes the
     * identifier on and leaves the UI work to completeCreation's post.
     */
    private void onPackCreated(StickerPack stickerPack) {
        completeCreation(stickerPack.getIdentifier());
    }

    /**
     * Called from the background task, so the toast and the dialog change are moved onto the UI
     * thread.
     */
    private void postAddFailed() {
        ThreadUtils.runOnUiThread(this::onAddFailed);
    }

    /**
     * The loading dialog from submitPack is closed before the toast, so the form can be used and
     * submitted again.
     */
    private void showAddFailed() {
        ActivityHelper.dismissLoading(this);

        ToastUtils.show(AppContext.get(), "Add Failed, Please try again!");
    }

    private void completeCreation(String identifier) {
        ThreadUtils.runOnUiThread(() -> completeCreationOnUi(identifier));
    }

    /**
     * The activity finishes before the detail page opens, and the page is opened with
     * AppContext.get() rather than with this finishing activity.
     */
    private void finishAndReport(String packId) {
        this.finish();
        if (needDetail) {
            ContentOpener.openPackAsync(AppContext.get(), packId, "StyleCreator", null);
        }
        EventTracker.track("StylePackCreator_Btn_Submit_Click");
    }

    /**
     * Submission runs on the UI thread and creates the pack through runAsync; the success and
     * failure callbacks are posted back with runOnUiThread.
     */
    private void scheduleSubmit() {
        ThreadUtils.runOnUiThread(this::runSubmit);
    }

    private void submitPack() {
        // Both values are trimmed before the length check, so "  ab  " counts as 2 characters and
        // shows the tip.
        String name = nameEdit.getText().toString().trim();
        String descString = descEdit.getText().toString().trim();

        // Name and description both need at least 3 characters
        if (StringUtils.isEmpty(descString) || descString.length() < 3
                || StringUtils.isEmpty(name) || name.length() < 3) {
            AnimationUtils.slideIn(this.findViewById(R.id.tip_layout), 3, null);
            ThreadUtils.runDelayed(this::dismissTip, 3000);
        } else {
            // This dialog stays up until showAddFailed or onDestroy closes it; the success path
            // relies on onDestroy after finish.
            ActivityHelper.showLoading(this, getString(R.string.action_loading), false);
            // The switch is read here on the UI thread so the background lambda only gets a plain
            // boolean and never touches the view.
            boolean isPublic = publicSwitch.isChecked();
            ThreadUtils.runAsync(() -> {
                StickerPack pack = PackHelper.createLocalPack(name, descString, isPublic);

                if (pack == null) {
                    postAddFailed();
                    return;
                }

                // The created pack is held for 1000 ms before the screen closes.
                ThreadUtils.runDelayed(() -> onPackCreated(pack), 1000);
            });
        }
    }

    private void initViews() {
        View submitBtn = findViewById(R.id.btn_submit);
        nameEdit = findViewById(R.id.pack_name_edit);
        descEdit = findViewById(R.id.pack_desc_edit);
        this.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        submitBtn.setOnClickListener(this::onSubmitClick);

        InputUtils.showKeyboard(this, nameEdit);

        publicSwitch = findViewById(R.id.state_switch);
        // A hidden switch is still read by submitPack, so its unchanged checked state is what gets
        // used.
        publicSwitch.setVisibility(ConfigLoader.getInstance().isAnimSupported() ? View.VISIBLE : View.GONE);
    }

    private void onCloseClick(View view) {
        // The keyboard is hidden for both fields before leaving, because either one may hold
        // focus.
        InputUtils.hideKeyboard(this, Arrays.asList(new View[]{descEdit, nameEdit}));
        onBackPressed();
        EventTracker.track("StylePackCreator_Btn_Close_Click");
    }

    private void onSubmitClick(View view) {
        scheduleSubmit();
    }

    private void onAddFailed() {
        showAddFailed();
    }

    private void completeCreationOnUi(String identifier) {
        finishAndReport(identifier);
    }

    private void runSubmit() {
        submitPack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_activity_pack_creator);
        // This is read before initViews and before any submit, so finishAndReport always sees the
        // launcher's choice; it is true when the extra is absent.
        needDetail = getIntent().getBooleanExtra("need_2_detail", true);
        initViews();
        EventTracker.track("StylePackCreator_Open");
    }

    @Override
    protected void onDestroy() {
        // This closes a loading dialog that is still showing, which covers the success path that
        // never closes it directly.
        ActivityHelper.dismissLoading(this);
        super.onDestroy();
    }
}
