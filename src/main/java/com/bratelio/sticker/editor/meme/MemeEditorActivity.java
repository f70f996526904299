/*
 * Opens the meme editor once a template is available and hosts MemeEditFragment under a title bar
 * with a Done button. The template travels through AppCache: start stores either the whole
 * OnlineSticker under meme_template or only its id under meme_template_id. loadTemplate then
 * either uses the cached object at once or fetches by id on a background thread. A failed fetch
 * falls back to the reporter's default template, and if that is missing too an error dialog ends
 * the activity. Done is handed to the fragment, so the fragment must exist before Done is tapped.
 */
package com.bratelio.sticker.editor.meme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.core.BaseActivity;

import analytics.Analytics;

import reporter.StickerAddReporter;

import api.sticker.StickerApi;

import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.StringUtils;

import logging.Logger;

import cache.AppCache;

import com.calrolin.common.utils.ThreadUtils;

import ui.DeleteDialog;
import dialog.ActivityHelper;

import titlebar.TitleBarConfig;

/**
 * Editor : meme
 */
public class MemeEditorActivity extends BaseActivity {

    /**
     * Assigned only inside showEditorFragment and null until then.
     */
    private MemeEditFragment editFragment;
    private TitleBarConfig.TitleBarButton doneButton;

    /**
     * Posts the transaction to the UI thread because fetchTemplate calls this from a background
     * thread; each call builds a new fragment that replaces whatever is in fragment_content.
     */
    private void showEditorFragment() {
        ThreadUtils.runOnUiThread(new ThreadUtils.Task2("Editor.Meme") {
            @Override
            public void onRun() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                editFragment = new MemeEditFragment();
                transaction.replace(R.id.fragment_content, editFragment);
                transaction.commit();
            }
        });
    }

    private void initTitleBar() {
        doneButton = new TitleBarConfig.TitleBarButton(this, getResources().getString(R.string.done));
        doneButton.setTextColor(getResources().getColor(R.color.progress_btn_green));
        doneButton.getTextView().getPaint().setFakeBoldText(true);
        doneButton.getTextView().setTextSize(18);
        doneButton.setOnClickListener(v -> onDoneClick(v));
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarConfig.TitleBarStyle barStyle = new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .addRightButton(doneButton)
                .setBackListener(v -> onBackClick(v))
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(barStyle);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    /**
     * A cached OnlineSticker skips the fetch entirely; any other value under meme_template falls
     * through to the id-based path.
     */
    private void loadTemplate() {
        Object t = AppCache.get("meme_template");
        if (t instanceof OnlineSticker) {
            showEditorFragment();
            return;
        }

        // With no id cached, the default template's id is stored; if there is no default,
        // fetchTemplate still runs with whatever the cache holds for the id.
        if (StringUtils.isEmpty(AppCache.get("meme_template_id"))) {
            OnlineSticker ds = StickerAddReporter.getDefaultTemplate();
            if (ds != null) {
                AppCache.put("meme_template_id", ds.getTemplateId());
            }
        }

        // fetchTemplate hides this indicator as soon as the request returns, on success or
        // failure.
        ActivityHelper.showLoading(this);
        fetchTemplate((String) AppCache.get("meme_template_id"));
    }

    private void onDoneClick(View view) {
        // Returns early when ViewUtils.isFastClick reports the tap, before anything is delegated
        // to the fragment.
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        editFragment.onDoneClick();
    }
    private void onBackClick(View view) {
        finish();
    }

    private void fetchTemplate(final String id) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The blocking fetch runs here, off the UI thread; a null result means no template
                // came back.
                OnlineSticker template = StickerApi.fetchStickerInfo(id, "Meme", 5000);
                ActivityHelper.hideLoading(MemeEditorActivity.this);

                // Fallback order: the fetched template, then the reporter's default (whose id
                // replaces the cached one), then the error dialog.
                if (template == null) {
                    template = StickerAddReporter.getDefaultTemplate();
                    if (template == null) {
                        showCutError();
                        return;
                    }
                    AppCache.put("meme_template_id", template.getTemplateId());
                }

                // Stored under meme_template so that a later loadTemplate finds the object and
                // skips the fetch.
                AppCache.put("meme_template", template);
                showEditorFragment();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and its confirm button both dismisses it and finishes the
     * activity, so the user never stays in the editor without a template.
     */
    private void showCutError() {
        ThreadUtils.runOnUiThread(new ThreadUtils.Task2("Editor.Meme") {
            private void onOkClick(DeleteDialog dlg, View view) {
                dlg.dismiss();
                finish();
            }

            @Override
            public void onRun() {
                DeleteDialog dialog = new DeleteDialog(MemeEditorActivity.this);
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.editor_cut_error_msg));
                dialog.setCancelable(false);
                dialog.applyStyle();
                dialog.setConfirmListener(v -> onOkClick(dialog, v));
                dialog.show();
            }
        });
    }

    /**
     * Clears any cached template first so that loadTemplate cannot pick up a stale one. When
     * getIsTemplate() equals 1 the whole template is cached. Otherwise, if StringUtils reports the
     * value non-empty, only its id is cached and the editor fetches the template. In any other
     * case nothing starts. Exceptions, including one from a null template, are logged and
     * swallowed.
     */
    public static void start(Context context, String portal, OnlineSticker template) {
        try {
            if (context == null) context = AppCache.getAppContext();
            Intent intent = new Intent(context, MemeEditorActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("portal", portal);
            AppCache.remove("meme_template");
            if (template.getIsTemplate() == 1) {
                AppCache.put("meme_template", template);
                context.startActivity(intent);
            } else if (!StringUtils.isEmpty(template.getIsTemplate())) {
                AppCache.put("meme_template_id", template.getTemplateId());
                androidx.core.content.ContextCompat.startActivity(context, intent, null);
            }
        } catch (Exception e) {
            Logger.e("Editor.Meme", "start: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initTitleBar();
        loadTemplate();
        Analytics.trackScreen(this, "MemeEditor");
    }

    /**
     * doneButton is created in initTitleBar, so that method must have run before this is called.
     */
    protected void setDoneEnabled(boolean enabled) {
        doneButton.getTextView().setEnabled(enabled);
    }
}
