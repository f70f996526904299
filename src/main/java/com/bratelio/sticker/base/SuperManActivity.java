/*
 * Builds a developer settings screen that shows build, user and token info and wires each control
 * to a debug flag, a stored key or an SDK tool. onCreate inflates the layout first, then
 * setupTitleBar, setupDebugInfo and setupInsertKeyEditor look up views by id and attach listeners.
 * Switches, the spinner and the seek bar write straight to DebugUtils or KeyValueStore, so there
 * is no save step for them. Click actions that need input are split into on...Clicked methods that
 * read the text at click time. The title-bar back button finishes the activity only once 2000 ms
 * have passed since onCreate.
 */
package com.bratelio.sticker.base;

import app.login.ActivityRef;

import core.AppContext;

import storage.KeyValueStore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.dratetia.textsticker.R;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.utils.AppLauncher;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.widgets.CardBtn;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import app.brand.ShareHelper;

import app.config2.ConfigLoader;

import debug.DebugPanelLauncher;

import image.DraweeControllerProvider;

import cache.CacheCleaner;

import logging.Logger;

import app.media2.WaStickerManager;

import app.push.WaPushNotifier;

import app.sticker.helper.DataCleaner;

import app.login.ContentOpener;

import java.io.File;

public class SuperManActivity extends ActivityRef {

    /**
     * Set only in onCreate, so it marks when the screen was opened rather than when back was last
     * pressed.
     */
    private long lastBackPressTime;

    private void handleDoubleBackExit() {
        // Clicks within 2000 ms of that time are ignored. If the screen opened at t, a click at
        // t+1500 does nothing and a click at t+2500 finishes it.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            return;
        }
        finish();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.super_man_title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.bg_statusbar_daynight))
                .titleColor(getResources().getColor(R.color.saas_primary))
                .onBackClick(view -> onTitleBarBackClicked(view))
                .backIcon(R.drawable.title_bar_back_bg_white)
                .enableBack(true)
                .build());
        titleBar.setTitle(getString(R.string.setting_feedback_type_title_un_known));
    }

    private void setupDebugInfo() {
        try {
            // The version lookup is wrapped so that a failure only prints the stack trace and the
            // rest of the setup still runs.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            TextView textView = findViewById(R.id.debug_info);
            textView.setText("code:" + packageInfo.versionCode + "; name=" + packageInfo.versionName + "\nBucket="+ ConfigLoader.getInstance().getBucket() + "\nApi version=" + ConfigLoader.getInstance().getApiVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 显示用户ID
        TextView userIdTv = findViewById(R.id.user_id_tv);
        // An empty id shows as "NaN"; the copy handler reads the id again when clicked.
        userIdTv.setText(TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId()) ? "NaN" : UserCenter.getInstance().getCurrentUser().getId());
        findViewById(R.id.copy_user_id_of_super).setOnClickListener(this::onCopyUserIdClicked);


        // 显示FCM Token
        TextView fcmTokenTv = findViewById(R.id.fcm_token_tv);
        // When no value is stored, the default text "null" is shown, because it is not empty. The
        // value is captured here and passed to the copy handler, so later changes are not seen.
        String fcmToken = KeyValueStore.getInstance().getString("device_id", "null");
        fcmTokenTv.setText(TextUtils.isEmpty(fcmToken) ? "NaN" : fcmToken);
        findViewById(R.id.copy_fcm_token_of_super).setOnClickListener(view -> onCopyFcmTokenClicked(fcmToken, view));

        // 显示Firebase Token
        TextView firebaseTokenTv = findViewById(R.id.firebase_token_tv);
        // Captured once here like the FCM token, shown as "NaN" when empty, and handed unchanged
        // to its copy handler.
        String firebaseToken = KeyValueStore.getInstance().getString("firebase_token");
        firebaseTokenTv.setText(TextUtils.isEmpty(firebaseToken) ? "NaN" : firebaseToken);
        findViewById(R.id.copy_firebase_token_of_super).setOnClickListener(view -> onCopyFirebaseTokenClicked(firebaseToken, view));

        // Debug middle button
        SwitchCompat debugMiddleSwitch = findViewById(R.id.debug_middle_button);
        debugMiddleSwitch.setChecked(DebugUtils.isDebugMode());
        // Each switch starts from the current flag and writes every change straight back, with no
        // confirm step.
        debugMiddleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setDebugMode(isChecked));

        // Debug animated panel button
        SwitchCompat debugAnimatedPanelSwitch = findViewById(R.id.debug_animated_panel_in_sticker_in_preview);
        debugAnimatedPanelSwitch.setChecked(DebugUtils.isDebugAnimatedPanel());
        debugAnimatedPanelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setDebugAnimatedPanel(isChecked));

        // 默认广告
        SwitchCompat defaultSuccessfulAdSwitch = findViewById(R.id.default_successful_ad);
        defaultSuccessfulAdSwitch.setChecked(DebugUtils.isDefaultDataMode());
        defaultSuccessfulAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setDefaultDataMode(isChecked));

        // 强制有动画
        SwitchCompat forceLoadAnimSwitch = findViewById(R.id.force_load_animation);
        forceLoadAnimSwitch.setChecked(DebugUtils.isAnimSupport());
        forceLoadAnimSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setAnimSupport(isChecked));

        // 强制测试数据
        SwitchCompat forceTestDataSwitch = findViewById(R.id.force_test_data);
        forceTestDataSwitch.setChecked(DebugUtils.isTestDataMode());
        forceTestDataSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setTestDataMode(isChecked));

        // 强制 little boy 投放
        SwitchCompat forceLittleBoySwitch = findViewById(R.id.force_little_boy_switch);
        forceLittleBoySwitch.setChecked(DebugUtils.isForceLittleBoy());
        forceLittleBoySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DebugUtils.setForceLittleBoy(isChecked));

        // Send download switch
        SwitchCompat sendDownloadSwitch = findViewById(R.id.send_download);
        // Stored as an int: 1 for on, 0 for off, and off when the key is missing.
        sendDownloadSwitch.setChecked(KeyValueStore.getInstance().getInt("super_man:wa_to_download_enable_status", 0) == 1);
        sendDownloadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int status = isChecked ? 1 : 0;
            KeyValueStore.getInstance().put("super_man:wa_to_download_enable_status", status);
        });

        // Open Facebook link
        final View joinFacebookGroup = findViewById(R.id.join_facebook_group);
        joinFacebookGroup.setOnClickListener(v -> onFacebookLinkClicked(v));

        // 选择 Bucket
        final String[] buckets = new String[]{"Product", "Test", "ID -HOST", "BR -HOST"};

        // Maps the current API host to a spinner index by substring. A host containing "test"
        // gives 1, the id host gives 2, the br host gives 3 and anything else gives 0 (Product).
        // The tests run in that order, so "test" wins when more than one matches.
        int curSelectBucket = 0;
        int i = 0;
        HttpApisConf httpApisConf = ConfigLoader.getInstance().getHttpApisConf();
        for (; i < buckets.length; i++) {
            if (StringUtils.contains(httpApisConf.getHost(),"test")) {
                curSelectBucket = 1;
            }  else if (StringUtils.contains(httpApisConf.getHost(),"id-api.example")) {
                curSelectBucket = 2;
            } else if (StringUtils.contains(httpApisConf.getHost(),"br-api.example")) {
                curSelectBucket = 3;
            }
        }

        AppCompatSpinner spinner = findViewById(R.id.bucket_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buckets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The selection is set before the listener is attached. Each later pick writes the
        // matching host through DebugUtils.setSuperApiHost, using the same index order as the
        // mapping above.
        spinner.setSelection(curSelectBucket);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    DebugUtils.setSuperApiHost("https://br-api.example");
                } else if (position == 2) {
                    DebugUtils.setSuperApiHost("https://id-api.example");
                } else if (position == 1) {
                    DebugUtils.setSuperApiHost("https://test-api.example");
                } else {
                    DebugUtils.setSuperApiHost("https://api.example");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // set little boy ratio
        final TextView progressTip = findViewById(R.id.progress_tip);
        progressTip.setText(String.valueOf(DebugUtils.getForceLittleBoyRate()));
        final AppCompatSeekBar seekBar = findViewById(R.id.little_boy_seek_bar);
        // The rate is kept in tenths on the bar. A rate of 0.35 starts the bar at 3, since the
        // cast truncates, and moving the bar to 7 stores 0.7.
        seekBar.setProgress((int) (DebugUtils.getForceLittleBoyRate() * 10));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DebugUtils.setForceLittleBoyRate(progress / 10f);
                progressTip.setText(String.valueOf(DebugUtils.getForceLittleBoyRate()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 打开App
        View openAppBtn = findViewById(R.id.open_app);
        openAppBtn.setOnClickListener(v -> onOpenAppClicked(v));

        // 清空Data缓存
        View cleanCache = findViewById(R.id.clean_cache);
        // Runs off the main thread. It clears two data caches, deletes the AppApi folder under the
        // app cache directory, evicts the HTTP cache and clears the DraweeControllerProvider
        // cache.
        cleanCache.setOnClickListener(v -> ThreadUtils.runInBackground(() -> {
            CacheCleaner.clear();
            DataCleaner.clear();
            final String AppApiCachePathDefault = AppContext.getContext().getCacheDir().getAbsolutePath()
                    + File.separator + "AppApi";
            FileUtils.delete(AppApiCachePathDefault);
            HttpApiHelper.evictCache();
            DraweeControllerProvider.getInstance().clearCache();
        }));

        // 清空API缓存
        View cleanApiCache = findViewById(R.id.clean_api_cache);
        // Only the HTTP cache is evicted here, and on the thread that handles the click.
        cleanApiCache.setOnClickListener(v -> HttpApiHelper.evictCache());

        // Wa sticker dir
        final EditText stickerPathEditText = findViewById(R.id.wa_sticker_dir);
        stickerPathEditText.setText(WaStickerManager.getStickerDirectory());
        View modify = findViewById(R.id.modify);
        modify.setOnClickListener(v -> {
            String path = stickerPathEditText.getText().toString();
            // An empty path is ignored, so this field cannot reset the override to empty.
            if (StringUtils.isEmpty(path)) {
                return;
            }
            WaStickerManager.setOverrideDirPath(path);
        });


        // 线上直接打开包
        final EditText onlineInputEditText = findViewById(R.id.online_input_edit_text);
        final View controllerOpenAsOnlineBtn = findViewById(R.id.controller_open_as_online_btn);
        controllerOpenAsOnlineBtn.setOnClickListener(v -> onOpenOnlineInputClicked(onlineInputEditText, v));


        final EditText seekDebugText = findViewById(R.id.super_man_remote_id);
        // Shows the current super version code; onApplyNumericIdClicked parses whatever is in the
        // field when the button is pressed.
        seekDebugText.setText(String.valueOf(ConfigLoader.getInstance().getSuperVersionCode()));
        final View seekDebugBtn = findViewById(R.id.super_man_remote_id_btn);
        seekDebugBtn.setOnClickListener(v -> onApplyNumericIdClicked(seekDebugText, v));


        // 设置用户组
        final EditText userGroupEditText = findViewById(R.id.super_man_user_group);
        // groupId is captured now, so the long-click log prints this value and not one saved
        // later.
        String groupId = UserCenter.getInstance().getRemoteUserGroupId();
        userGroupEditText.setText(groupId);
        View modifyGroupId = findViewById(R.id.modify_group_btn);
        modifyGroupId.setOnClickListener(v -> {
            if (StringUtils.isEmptyText(userGroupEditText.getText())) {
                return;
            }
            String path = userGroupEditText.getText().toString().trim();
            // The trimmed text is stored and join_group is reset to false along with it.
            KeyValueStore.getInstance().put("super_remote_user_group_id", path);
            KeyValueStore.getInstance().put("join_group", false);
            ToastUtils.show(AppContext.getContext(), "ok");
        });
        modifyGroupId.setOnLongClickListener(v -> {
            Logger.d("SuperManActivity", "group id =" + groupId);
            return true;
        });


        // 打开debug面板
        View openDebugPanel = findViewById(R.id.open_debug_panel);
        openDebugPanel.setOnClickListener(v -> onOpenDebugPanelClicked(v));

        // 打开Push、FCM feedback
        View openFeedBack = findViewById(R.id.open_feedback);
        openFeedBack.setOnClickListener(v -> onOpenFeedbackClicked(v));

        // 打开AdMob Ad Inspector
        View openAdInspector = findViewById(R.id.open_ad_inspector);
        openAdInspector.setOnClickListener(v -> onOpenAdInspectorClicked(v));

        // 显示 AppLovin Mediation Debugger
        View alsplovinDebugger = findViewById(R.id.applovin_debugger_btn);
        alsplovinDebugger.setOnClickListener(v -> onShowMediationDebuggerClicked(v));
    }

    private void setupInsertKeyEditor() {
        final EditText keyInsertEditText = findViewById(R.id.super_man_key_insert_key);
        String insertKey = KeyValueStore.getInstance().getString("ONLINE_INSERT_KEY");
        // When the stored key is empty, the field keeps whatever text the layout gave it.
        if (!StringUtils.isEmpty(insertKey)) {
            keyInsertEditText.setText(insertKey);
        }
        final CardBtn keyInsertBtn = findViewById(R.id.super_man_key_insert_btn);
        keyInsertBtn.setOnClickListener(v -> {
            // The field is saved as it is, even when empty, and the toast is shown before the
            // write.
            ToastUtils.show(AppContext.getContext(), "saved");
            KeyValueStore.getInstance().put("ONLINE_INSERT_KEY", keyInsertEditText.getText().toString());
        });
    }

    private void onTitleBarBackClicked(View v) {
        handleDoubleBackExit();
    }

    private void onFacebookLinkClicked(View view) {
        final EditText facebookLinkEditText = (EditText) findViewById(R.id.facebook_link_edit_text);
        // The typed text is appended without encoding to the facewebmodal prefix and the parsed
        // uri is handed to ShareHelper.goFacebook.
        final String link = "fb://facewebmodal/f?href=" + facebookLinkEditText.getText().toString();
        ShareHelper.goFacebook(this, UriUtils.parseUri(link));
    }

    private void onOpenAppClicked(View view) {
        AppLauncher.launch(getApplicationContext(), "com.dratetia.textsticker");
    }

    private void onOpenOnlineInputClicked(EditText onlineInputEditText, View v) {
        String input = onlineInputEditText.getText().toString();
        if (StringUtils.isEmpty(input)) {
            return;
        }
        // Opens the typed text as a pack with source "online" and no callback; empty input is
        // ignored above.
        ContentOpener.openPackAsync(this, input, "online", null);
    }

    private void onApplyNumericIdClicked(EditText v, View view) {
        String id = v.getText().toString();
        if (StringUtils.isEmpty(id)) {
            return;
        }
        try {
            // Non-numeric input such as "abc" throws here and is swallowed, so nothing changes and
            // no toast appears. A number such as 123 is stored as the version code, and the same
            // text is then opened as an online pack.
            long gid = Long.parseLong(id);

            DebugUtils.setSuperVersionCode(gid);
            ToastUtils.show(AppContext.getContext(), "ok");
            ContentOpener.openPackAsync(this, id, "online", null);
        } catch (Throwable e) {
        }
    }

    private void onCopyUserIdClicked(View view) {
        // The id is read again at click time, and an empty id only shows a toast.
        if (TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId())) {
            ToastUtils.show(AppContext.getContext(), "user id NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", UserCenter.getInstance().getCurrentUser().getId());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(AppContext.getContext(),"copy user id succ");
    }

    private void onOpenDebugPanelClicked(View v) {
        DebugPanelLauncher.open(this);
    }

    private void onOpenFeedbackClicked(View v) {
        WaPushNotifier.INSTANCE.sendNotification(this);
    }

    private void onOpenAdInspectorClicked(View v) {
        // Failures to open are only logged, with no message to the user.
        MobileAds.openAdInspector(this, error -> {
            if (error != null) {
                Logger.e("SuperManActivity", "Error while open ad inspector: " + error);
            }
        });
    }

    private void onShowMediationDebuggerClicked(View v) {
        AppLovinSdk.getInstance(this).showMediationDebugger();
    }

    private void onCopyFcmTokenClicked(String fcmToken, View view) {
        // Checks the token captured during setup, not a fresh read from the store.
        if (TextUtils.isEmpty(fcmToken)) {
            ToastUtils.show(AppContext.getContext(), "fcm token NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", fcmToken);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(AppContext.getContext(),"copy fcm token succ");
        Logger.d("SuperManActivity", "fcm token:"+fcmToken);
    }

    private void onCopyFirebaseTokenClicked(String firebaseToken, View view) {
        if (TextUtils.isEmpty(firebaseToken)) {
            ToastUtils.show(AppContext.getContext(), "firebase token NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", firebaseToken);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(AppContext.getContext(),"copy firebase token succ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the setup methods run, because they look up views by id in
        // it.
        setContentView(R.layout.super_man_layout);
        setupTitleBar();

        // Recorded before the controls are wired; the title-bar back click compares the current
        // time against it.
        lastBackPressTime = System.currentTimeMillis();

        setupDebugInfo();
        setupInsertKeyEditor();
    }
}
