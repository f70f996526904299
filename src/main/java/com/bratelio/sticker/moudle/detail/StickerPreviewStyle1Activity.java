/*
 * Hosts StickerPreviewFragment in a container screen, passing on the launch extras that start()
 * writes as the fragment's arguments. start() copies the pack list into the intent, corrects an
 * out-of-range position to 0 and places an optional local pack in AppContext under
 * "preview_local_sticker_pack", which onDestroy removes. The report button serves either a local
 * pack accepted by LocalPackIdentityResolver.isWaPack, through a report activity whose result code
 * 222 counts as confirmed, or an online pack id, through ReportDialog. Both confirmations reopen
 * MainActivity, and the background color animates in on open.
 */
package com.bratelio.sticker.moudle.detail;

import logging.Logger;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import analytics.EventTracker;
import core.AppContext;
import app.core.BaseActivity;
import app.sticker.filter.ReportDialog;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import app.brand.LocalPackIdentityResolver;
import app.brand.StickerFloatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class StickerPreviewStyle1Activity extends BaseActivity {

    /**
     * Registered in a field initializer because the activity result API requires registration
     * before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onReportResult(result);
    });

    private void onCloseClick(View v) {
        onBackPressed();
    }


    /**
     * Only result code 222 from the local report screen leads back to the main screen, and not
     * once this activity is destroyed.
     */
    private void onReportResult(final ActivityResult result) {
        if (result.getResultCode() == 222) {
            if (!ViewUtils.isContextDestroyed(StickerPreviewStyle1Activity.this)) {
                openMainActivity();
            }
        }
    }

    /**
     * Nothing starts when the list is empty. A stale local pack from an earlier launch is removed
     * when none is passed, and a position outside the list becomes 0, e.g. 7 with three packs. Any
     * exception, such as an element that is not Parcelable, is only logged.
     */
    public static void start(
            Context context,
            int selectedPos,
            List stickerPackList,
            String source,
            boolean isAnim,
            String ralreLin,
            String packId,
            StickerPack localStickerPack,
            String push_style,
            String push_label,
            String push_source) {
        try {
            if (!CollectionUtils.isEmpty(stickerPackList)){
                if (null != localStickerPack) {
                    AppContext.put("preview_local_sticker_pack", localStickerPack);
                } else {
                    AppContext.remove("preview_local_sticker_pack");
                }
                if (selectedPos < 0 || selectedPos >= stickerPackList.size()) {
                    selectedPos = 0;
                }
                Intent intent = new Intent(context, StickerPreviewStyle1Activity.class);
                intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickerPackList));
                intent.putExtra("pos", selectedPos);
                intent.putExtra("portal", source);
                intent.putExtra("isAnim", isAnim);
                intent.putExtra("ralreLin", ralreLin);
                intent.putExtra("packId", packId);
                intent.putExtra("push_label", push_label);
                intent.putExtra("push_style", push_style);
                intent.putExtra("push_source", push_source);

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ContextCompat.startActivity(context, intent, null);
            }

        } catch (Exception e) {
            Logger.log("StickerPreviewActivity", e.getMessage());
        }
    }


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward and
     * the screens above it are closed.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The "portal" extra is renamed "source" for the fragment; "packId" is not passed on, since
     * only the report button here uses it.
     */
    private void addPreviewFragment() {
        Fragment fragment = new StickerPreviewFragment();
        FragmentTransaction p = getSupportFragmentManager().beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putInt("pos", getIntent().getIntExtra("pos", 0));
        arguments.putParcelableArrayList("stickers", getIntent().getParcelableArrayListExtra("stickers"));
        arguments.putString("source", getIntent().getStringExtra("portal"));
        arguments.putBoolean("isAnim", getIntent().getBooleanExtra("isAnim", false));
        arguments.putString("ralreLin", getIntent().getStringExtra("ralreLin"));
        arguments.putString("push_label", getIntent().getStringExtra("push_label"));
        arguments.putString("push_style", getIntent().getStringExtra("push_style"));
        arguments.putString("push_source", getIntent().getStringExtra("push_source"));
        fragment.setArguments(arguments);
        p.replace(R.id.fragment_container_sticker_preview, fragment);
        p.commit();
    }


    /**
     * A qualifying local pack takes precedence over the packId extra; with neither, the button is
     * left as the layout defines it.
     */
    private void setupReportButton() {
        Object localPack = AppContext.get("preview_local_sticker_pack");
        if (localPack instanceof StickerPack && LocalPackIdentityResolver.isWaPack((StickerPack) localPack)) {
            View vReport = findViewById(R.id.btn_sticker_preview_report);
            vReport.setVisibility(View.VISIBLE);
            vReport.setOnClickListener(v -> onLocalReportClick(localPack, v));
            return;
        }
        String packId = getIntent().getStringExtra("packId");
        if (StringUtils.isEmpty(packId)) {
            return;
        }
        View vReport = findViewById(R.id.btn_sticker_preview_report);
        vReport.setVisibility(View.VISIBLE);
        vReport.setOnClickListener(v -> onOnlineReportClick(packId, v));
    }

    private void setupToolbar() {
        TextView textView = findViewById(R.id.preview_title);
        textView.setText(R.string.main_copy_menu_title);
        findViewById(R.id.sticker_preview_close).setOnClickListener(v -> onCloseClick(v));
    }

    private void setupViews() {
        setupToolbar();
        addPreviewFragment();
    }

    private void onLocalReportClick(Object localPack, View v) {
        EventTracker.track("StickerPreview_Report_Clicked");
        // The cast matches the instanceof check made in setupReportButton before this listener was
        // set.
        resultLauncher.launch(WaLocalPackReportActivity.newIntent(StickerPreviewStyle1Activity.this, (StickerPack) localPack));
    }

    /**
     * ReportDialog's callback; true opens the main screen unless this activity is already
     * destroyed.
     */
    private Unit onReportConfirmed(Boolean confirmed) {
        if (confirmed) {
            if (!ViewUtils.isContextDestroyed(StickerPreviewStyle1Activity.this)) {
                openMainActivity();
            }
        }
        return null;
    }

    /**
     * The placeholder pack holds only the identifier and is stored under "report_online_pack"
     * before the dialog opens.
     */
    private void onOnlineReportClick(String packId, View v) {
        EventTracker.track("StickerPreview_Report_Clicked");
        OnlineStickerPack onlineStickerPack = new OnlineStickerPack();
        onlineStickerPack.setIdentifier(packId);
        AppContext.put("report_online_pack", onlineStickerPack);
        ReportDialog.show(getSupportFragmentManager(), confirmed -> onReportConfirmed(confirmed));
    }

    /**
     * Fades the container from color_preview_bg_0 to color_f9f9f9 over 250 ms, starting after a
     * 350 ms delay on entry.
     */
    public void animateBackground(boolean isEntered) {
        View view = findViewById(R.id.sticker_preview_container);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                getResources().getColor(R.color.color_preview_bg_0),
                getResources().getColor(R.color.color_f9f9f9));
        if (!isEntered) {
            backgroundAnimator.reverse();
        } else {
            backgroundAnimator.setStartDelay(350);
        }
        backgroundAnimator.setDuration(250);
        backgroundAnimator.start();
    }

    /**
     * Plays the close animation for this screen with no animation for the one revealed beneath it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_anim);
    }

    @Override
    public void onBackPressed() {
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the open animation for this screen with no exit animation for the one it covers.
        overridePendingTransition(R.anim.activity_open_anim, 0);
        setContentView(R.layout.activity_sticker_preview_container);
        setPageName("StickerPreview");
        animateBackground(true);
        statusBarHelper.setColor(R.color.color_preview_bg_0);
        setupViews();
        StickerFloatHelper.showFloat(this);
        // "portal" is sent only when the extra exists, and "isHd" falls back to -1 because start()
        // never puts that extra.
        HashMap<String, String> params = new HashMap<>();
        if (getIntent().hasExtra("portal")) {
            params.put("portal", getIntent().getStringExtra("portal"));
        }
        params.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
        params.put("isAnim", String.valueOf(getIntent().getBooleanExtra("isAnim", false)));

        String pushStyle = getIntent().getStringExtra("push_style");
        String pushLabel = getIntent().getStringExtra("push_label");
        if (!StringUtils.isEmpty(pushStyle)) {
            params.put("push_style", pushStyle);
        }
        if (!StringUtils.isEmpty(pushLabel)) {
            params.put("push_label", pushLabel);
        }

        String pushSource = getIntent().getStringExtra("push_source");
        if (!StringUtils.isEmpty(pushSource)) {
            params.put("push_source", pushSource);
        }
        EventTracker.sendMap("StickerPreview_Open", params);
        // Runs after the layout is set, since it looks up the report button view.
        setupReportButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StickerFloatHelper.dismissFloat(this);
        // Removes the local pack placed by start() so a later preview launched without one does
        // not find it.
        AppContext.remove("preview_local_sticker_pack");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the notification on every resume with this screen's page name.
        StickerFloatHelper.notifyFloat(this, "StickerPreview");
    }

}
