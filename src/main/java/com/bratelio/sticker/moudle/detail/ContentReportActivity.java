/*
 * Lets the user report an online sticker pack or single sticker with any of four reason tags plus
 * optional free text, then sends the report and closes. onCreate builds the title bar and the tag
 * chips, and each chip tap toggles its key in selectedTags. The submit button reads the input and
 * picks a target from AppCache: "report_online_pack" is checked before "report_online_sticker".
 * Either path logs an analytics event, sends the tags and text to the API and records the report
 * locally. The toast and finish run even when neither cache entry holds a matching object, in
 * which case nothing is sent.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.core.BaseActivity;

import app.sticker.helper.PackRepository;
import app.sticker.helper.StickerHelper;

import com.google.android.material.internal.FlowLayout;
import com.stickerstudio.text.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.Analytics;

import api.sticker.PackApi;
import api.sticker.StickerApi;

import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

import cache.AppCache;

import titlebar.TitleBarConfig;

import java.util.ArrayList;
import java.util.List;

public class ContentReportActivity extends BaseActivity {

    /**
     * Chip labels in display order; the label at index i is paired with the key from
     * getReportTag(i), so reordering one means reordering the other.
     */
    private static final int[] reportTagResIds = {R.string.report_tag_2, R.string.report_tag_4, R.string.report_tag_1, R.string.report_tag_3};
    /**
     * Report keys currently toggled on; sent as the tag list, with "user_input" appended at submit
     * when text was typed.
     */
    private List<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_report);
        initTitleBar();
        initTagViews();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBarConfig.TitleBarStyle.Builder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onTitleBackClick)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build()
        );
        titleBar.setTitle(getString(R.string.report_pack_tip));
    }

    private void initTagViews() {
        EditText reportInput = findViewById(R.id.report_content);
        ViewGroup flowLayout = (FlowLayout) findViewById(R.id.tag_container);
        flowLayout.removeAllViews();
        for (int i = 0; i < reportTagResIds.length; i++) {
            // Inflated without a parent; the FlowLayout lays each chip out when it is added below.
            View item = LayoutInflater.from(this).inflate(R.layout.pack_report_tag_item_view, null);
            TextView tagLabel = item.findViewById(R.id.tag_tv);
            // Captured per iteration so each chip's click lambda toggles its own key.
            final String reportTag = getReportTag(i);
            tagLabel.setText(getString(reportTagResIds[i]));
            tagLabel.setOnClickListener(v -> onTagClick(reportTag, tagLabel, v));
            flowLayout.addView(item);
        }

        findViewById(R.id.report_btn).setOnClickListener(v -> onSubmitClick(reportInput, v));

        // Showing the keyboard is best effort; any exception is swallowed so the screen still
        // opens.
        try {
            reportInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(reportInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    private void onTitleBackClick(View view) {
        onBackPressed();
    }

    private void onTagClick(String reportTag, TextView tagTextView, View v) {
        if (selectedTags.contains(reportTag)) {
            selectedTags.remove(reportTag);
        } else {
            selectedTags.add(reportTag);
        }

        // Selected state mirrors list membership, so a second tap both removes the key and
        // unhighlights the chip.
        tagTextView.setSelected(selectedTags.contains(reportTag));
    }

    private void onSubmitClick(EditText reportInput, View v) {
        submitReport(reportInput.getText().toString());
    }

    private void submitReport(String content) {
        // instanceof is false for a missing entry, and the pack check wins when both entries are
        // set.
        if (AppCache.get("report_online_pack") instanceof OnlineStickerPack) {
            submitPackReport(content);
        } else if (AppCache.get("report_online_sticker") instanceof OnlineSticker) {
            submitStickerReport(content);
        }

        ToastUtils.show(this, "Report Success!");
        finish();
    }

    private void submitPackReport(String content) {
        Analytics.logEvent(AppCache.getContext(), "Pack", "Report", "Submit");
        OnlineStickerPack onlineStickerPack = (OnlineStickerPack) AppCache.get("report_online_pack");
        if (!StringUtils.isEmpty(content)) {
            // Tells the server that free text accompanies the chosen tags.
            selectedTags.add("user_input");
        }
        if (onlineStickerPack == null) return;

        // The pack identifier keys both the server call and the local reported mark.
        PackApi.operatePackWithTags(onlineStickerPack.getIdentifier(), PackApi.PackOperation.fromCode(3), selectedTags, content, 0);
        PackRepository.markReported(onlineStickerPack.getIdentifier(), 3);
    }

    private void submitStickerReport(String content) {
        Analytics.logEvent(AppCache.getContext(), "Sticker", "Report", "Submit");
        OnlineSticker onlineSticker = (OnlineSticker) AppCache.get("report_online_sticker");
        if (!StringUtils.isEmpty(content)) {
            selectedTags.add("user_input");
        }
        StickerApi.recordOperationWithTags(onlineSticker, StickerApi.StickerOperation.REPORT, selectedTags, content);
        StickerHelper.recordSticker(onlineSticker, "report");
    }

    /**
     * Maps a chip index to the key sent to the server; indexes outside 0–3 give "no", which the
     * chip loop never produces because the array has four entries.
     */
    private String getReportTag(int index) {
        switch (index) {
            case 0:
                return "minors";
            case 1:
                return "porn";
            case 2:
                return "drugs";
            case 3:
                return "violence";
            default:
                return "no";
        }
    }
}
