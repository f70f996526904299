/*
 * Collects a pack name, up to five tags and optional Facebook and Instagram names for an
 * OnlineStickerPack that another screen places in AppContext under the key given by the
 * "supply_pack_key" extra. onCreate takes and removes that pack before initViews runs, because
 * initViews reads the pack's name and tags. The tags list is seeded from the pack, changed by
 * addTag and the chip popup menu, and rebuilt on screen by refreshTagViews after each change.
 * submit checks the name, writes the tags back into the pack, saves the contact names to
 * UserCenter, calls PackApi.supplyPackInfo and closes the screen one second later.
 */
package com.bratelio.sticker.moudle.detail;

import app.login.ActivityRef;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import api.sticker.PackApi;
import analytics.EventTracker;
import maker.TagHistory;
import core.AppContext;
import jp.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import dialog.ActivityHelper;

public class PackInfoSupplyActivity extends ActivityRef {

    private View submitButton;
    private EditText nameInput;
    private TextView nameError;
    private FlowLayout tagsLayout;
    private EditText tagInput;
    private View addTagButton;
    private TextView tagCounter;
    private ImageView contactArrow;
    private View contactLayout;
    private EditText facebookEdit;
    private TextView facebookUrl;
    private EditText instagramEdit;
    private TextView instagramUrl;
    private View tagLimitHint;

    /**
     * Tags shown as chips, at most five, since addTag and the input watcher both refuse a sixth.
     * Duplicates are not filtered out, and removal through List.remove(Object) drops only the
     * first equal entry.
     */
    private List<String> tags = new ArrayList();

    private void initViews() {
        submitButton = findViewById(R.id.pack_info_submit_btn);

        // pack name
        nameInput = findViewById(R.id.pack_name_input);
        nameError = findViewById(R.id.pack_name_error);
        // The name error is hidden while the field is focused and shown on losing focus if the
        // trimmed name is under 5 characters, e.g. "Cats" (4) shows it and "Kitty" (5) does not.
        nameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                nameError.setVisibility(View.INVISIBLE);
                return;
            }
            String text = nameInput.getText().toString().trim();
            if (StringUtils.isEmpty(text) || text.length() < 5) {
                nameError.setVisibility(View.VISIBLE);
            }
        });
        // Uses the same five-character rule as submit, so the button is enabled only for a name
        // that submit would accept.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(text) || text.length() < 5) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        // tags
        tagsLayout = findViewById(R.id.tag_list);
        tagInput = findViewById(R.id.tag_input);
        addTagButton = findViewById(R.id.tag_add_btn);
        tagCounter = findViewById(R.id.tag_counter);
        tagLimitHint = findViewById(R.id.pack_tag_limit_hint);

        tagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = tagInput.getText().toString().trim();
                // Mirrors the checks in addTag: a trimmed tag of 3 or more characters while fewer
                // than five tags exist, e.g. "ab" or a sixth tag keeps the button disabled.
                if (StringUtils.isEmpty(text) || text.length() < 3 || tags.size() >= 5) {
                    addTagButton.setEnabled(false);
                } else {
                    addTagButton.setEnabled(true);
                }

                // Shows the counter view once the trimmed tag reaches 18 characters; its text is
                // not set here.
                if (text.length() >= 18) {
                    tagCounter.setVisibility(View.VISIBLE);
                } else {
                    tagCounter.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Returning true for every action marks it handled, so the platform's default handling,
        // such as hiding the keyboard on Done, is skipped.
        tagInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addTag();
            }
            return true;
        });
        addTagButton.setOnClickListener(v -> addTag());


        // contact sns
        contactArrow = findViewById(R.id.pack_info_provide_arrow);
        contactLayout = findViewById(R.id.pack_info_provide_contact_layout);
        facebookEdit = findViewById(R.id.facebook_edit);
        facebookUrl = findViewById(R.id.facebook_url);
        // The preview appends the untrimmed text to the Facebook base address and is hidden while
        // the field is empty.
        facebookEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(facebookEdit.getText().toString())) {
                    facebookUrl.setVisibility(View.INVISIBLE);
                } else {
                    facebookUrl.setVisibility(View.VISIBLE);
                    facebookUrl.setText("https://www.facebook.com/" + facebookEdit.getText().toString());
                }
            }
        });
        // Runs after the name watcher is registered, so a prefilled name of 5 or more characters
        // enables submit at once.
        if (null != pack && !StringUtils.isEmpty(pack.getName())) {
            nameInput.setText(pack.getName());
        }
        
        instagramEdit = findViewById(R.id.instagram_edit);
        instagramUrl = findViewById(R.id.instagram_url);
        instagramEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(instagramEdit.getText().toString())) {
                    instagramUrl.setVisibility(View.INVISIBLE);
                } else {
                    instagramUrl.setVisibility(View.VISIBLE);
                    instagramUrl.setText("http://instagram.com/_u/" + instagramEdit.getText().toString());
                }
            }
        });

        // Setting both fields fires the URL watchers, so saved names show their previews. The
        // contact panel starts collapsed (INVISIBLE, arrow at 180°) when either name is saved, and
        // open otherwise.
        User.SNSInfo snsInfo = UserCenter.getInstance().getSnsInfo();
        facebookEdit.setText(snsInfo.getFbName());
        instagramEdit.setText(snsInfo.getInsName());
        boolean notEmpty = !StringUtils.isEmpty(snsInfo.getFbName()) || !StringUtils.isEmpty(snsInfo.getInsName());
        contactLayout.setVisibility(notEmpty ? View.INVISIBLE : View.VISIBLE);
        contactArrow.setRotation(notEmpty? 180f : 0f);

        // isOpened is the state before the tap, so the tracked suffix names the action taken:
        // tapping an open panel closes it and sends "Close".
        contactArrow.setOnClickListener(v -> {
            int visibility = contactLayout.getVisibility();
            boolean isOpened = visibility == View.VISIBLE;
            contactLayout.setVisibility(isOpened ? View.INVISIBLE : View.VISIBLE);
            contactArrow.setRotation(isOpened ? 180f : 0f);
            EventTracker.track("PackInfoSupply_Contact_" + (isOpened ? "Close" : "Open"));
        });

        findViewById(R.id.pack_info_layout_close).setOnClickListener(v -> {
            onBackPressed();
            EventTracker.track("PackInfoSupply_Btn_Close_Click");
        });

        
        // The fast-click guard drops rapid repeat taps so one press cannot submit twice.
        submitButton.setOnClickListener(v -> {
            if(!ViewUtils.isFastClick(v)) {
                submit();
            }
        });

        // Focus and keyboard are requested in a try block so a failure here does not stop the rest
        // of the setup.
        try {
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception ignore) {}

        // Done last so every view used by refreshTagViews is already bound; an empty tag list on
        // the pack leaves the chip area untouched.
        if (!CollectionUtils.isEmpty(pack.getTags())) {
            tags.addAll(pack.getTags());
            refreshTagViews();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * At five tags the limit hint is shown for 2 seconds; removing the pending runnable first
     * restarts that timer rather than stacking hides. The chip layout is rebuilt from scratch on
     * each call, and each chip opens the remove menu for its own tag.
     */
    private void refreshTagViews() {
        if (tags.size() >= 5) {
            tagLimitHint.setVisibility(View.VISIBLE);
            tagLimitHint.removeCallbacks(hideHintRunnable);
            tagLimitHint.postDelayed(hideHintRunnable, 2 * 1000);
        } else {
            tagLimitHint.setVisibility(View.INVISIBLE);
        }

        addTagButton.setEnabled(tags.size() < 5);
        tagsLayout.removeAllViews();
        for (String tag: tags) {
            View vTag = LayoutInflater.from(this).inflate(R.layout.pack_tag_item,null);
            TextView tagText = vTag.findViewById(R.id.ht);
            tagText.setText("#" + tag);
            tagText.setOnClickListener(v -> showTagMenu(tagText, tag));
            tagsLayout.addView(vTag);
        }
    }

    /**
     * Hides the limit hint; posted by refreshTagViews and cancelled in onDestroy.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                tagLimitHint.setVisibility(View.INVISIBLE);
            }catch (Exception ignored){}
        }
    };

    /**
     * Clearing the input fires the tag watcher, and the explicit disable afterwards is needed
     * because refreshTagViews enables the button whenever fewer than five tags exist. Example:
     * with four tags, adding "dogs" makes five, shows the hint and leaves the button disabled.
     */
    private void addTag() {
        String tag = tagInput.getText().toString().trim();
        if (StringUtils.isEmpty(tag) || tag.length() < 3 || tags.size() >= 5) {
            return;
        }
        tagInput.setText("");
        TagHistory.add(tag);
        tags.add(tag);
        refreshTagViews();
        addTagButton.setEnabled(false);
    }

    private void showTagMenu(View target, String tag) {
        // Focusable with outside touches enabled, so a tap elsewhere dismisses the menu; clipping
        // is off so it may extend past the window edges.
        final PopupWindow popupWindow = new PopupWindow(target, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View customView = LayoutInflater.from(this).inflate(R.layout.pack_info_tag_menu, null);
        // A tap on the menu removes the tag and rebuilds the chips, which also re-enables adding
        // when the count drops below five.
        customView.setOnClickListener(v -> {
            try {
                tags.remove(tag);
                refreshTagViews();
                popupWindow.dismiss();
            } catch (Exception ignored) {}
        });
        popupWindow.setContentView(customView);
        // The negative vertical offset of the p_40 dimension lifts the menu to overlap the chip
        // instead of sitting below it.
        popupWindow.showAsDropDown(target, 0, -ViewUtils.getDimensionPixelSizeOrZero(R.dimen.p_40), Gravity.TOP|Gravity.CENTER);
    }

    /**
     * Re-checks the name because submit can be reached only through the click handler, which does
     * not look at the name itself.
     */
    private void submit() {
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name) || name.length() < 5) {
            nameError.setVisibility(View.VISIBLE);
            return;
        }

        ActivityHelper.showLoading(this, getString(R.string.please_waiting), false);

        // Writing when the pack already had a list, even an empty one, lets removing every chip
        // clear the pack's tags; if both are empty and the pack's list is null, it stays null.
        if (!CollectionUtils.isEmpty(tags) || null != pack.getTags()) {
            // The screen's list, seeded from the pack's tags, replaces them. A copy is stored, so
            // later changes to tags leave the pack's list alone.
            pack.setTags(new ArrayList<>(tags));
        }

        // A copy of the current contact info is updated with the raw text of both fields and saved
        // to UserCenter before the same object is sent with the pack.
        User.SNSInfo snsInfo = new User.SNSInfo(UserCenter.getInstance().getSnsInfo());
        snsInfo.setFbName(facebookEdit.getText().toString());
        snsInfo.setInsName(instagramEdit.getText().toString());
        UserCenter.getInstance().updateSnsInfo(snsInfo);
        PackApi.supplyPackInfo(pack, name, tags, snsInfo);
        ActivityHelper.dismissLoading(this);

        // The screen closes through onBackPressed one second later, while the event is tracked at
        // once.
        ThreadUtils.runDelayed(this::onBackPressed, 1000);
        EventTracker.track("PackInfoSupply_Btn_Submit_Click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_info_supply);
        // If the key is missing or does not map to an OnlineStickerPack, the screen finishes
        // before any view is wired. The entry is removed after reading so AppContext no longer
        // holds the pack.
        String key = getIntent().getStringExtra("supply_pack_key");
        if (StringUtils.isEmpty(key) || !(AppContext.get(key) instanceof OnlineStickerPack)) {
            finish();
            return;
        }
        pack = (OnlineStickerPack) AppContext.get(key);
        AppContext.remove(key);
        initViews();
        EventTracker.track("PackInfoSupply_Open");
    }

    private OnlineStickerPack pack;

    /**
     * The try block covers an early finish in onCreate, where tagLimitHint was never assigned and
     * is still null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            tagLimitHint.removeCallbacks(hideHintRunnable);
        } catch (Exception ignore) {}
    }
}
