/*
 * Keeps the app's one current user profile in memory and in a key-value store, and runs anonymous
 * Firebase sign-in, API token fetching and user-sync events. The constructor loads the stored user
 * JSON. restoreUser then either signs in anonymously or subscribes to sync events and asks for a
 * sync. Anonymous sign-in is guarded by an atomic flag and retries with growing delays; on success
 * it builds a user with provider "init" and persists it. fetchApiAuthorization blocks its worker
 * thread to return a cached or freshly fetched ID token, signing in first when needed. Sync
 * requests travel as bus events to the subscriber set up in observeUserSyncBus, which calls
 * UserApi.
 */
package com.calrolin.uc;

import app.login.IconPickerDialog;
import app.login.LoginBottomSheet;
import app.login.LoginDialog;
import app.login.BaseLoginDialog;
import app.login.LoginPrompt;
import app.login.PromptListener;

import app.property.PropertyUserLogin;

import api.sticker.UserApi;

import flags.FeatureFlags;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.http.CallTiming;
import com.bratelio.sticker.utils.BlockingUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ErrorReporter;
import com.bratelio.sticker.utils.StringUtils;

import app.brand.PresetAssetsHelper;

import app.remoteconfig.StickerConfig;

import analytics.EventTracker;

import core.AppContext;
import Y8.ExtrasBundle;

import app.di.ServiceLocator;

import app.task.ActivityEventBus;
import app.task.CompeteTask;

import logging.Logger;

import login.LoginCallback;

import storage.KeyValueStore;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

/**
 * An eager singleton: the private constructor runs once, at class load, and instance methods share
 * the single user field through getInstance().
 */
public class UserCenter {

    private static final String UPLOAD_ANONYMOUS_PREFIX = "upload_anonymous_login";
    /**
     * Written with a one-hour expiry by markUseLocalInfo; while it reads true, mergeUser keeps the
     * local name, photo, background, website and bio instead of the incoming ones.
     */
    private static final String USE_LOCAL_USER_INFO_PREFIX = "user:need_use_local_info";
    private static final String USER_INFO_PREFIX = "user_info";
    private static final String FIX_LANG = "user_fix_lang";
    /**
     * Holds the cached API token, always written with a 1800000 ms (30 minute) expiry, so
     * fetchApiAuthorization can return it without asking Firebase.
     */
    private static final String USER_AUTH = "api_authorization";
    private static final String PUBLISHER_NAME = "ugc_publisher_name";
    private static final String REMOTE_USER_GROUP_ID = "remote_user_group_id";
    private static final String SUPER_REMOTE_USER_GROUP_ID = "super_remote_user_group_id";
    /**
     * Id of the placeholder user from getCurrentUser; restoreUser treats a stored user with this
     * id as no user, and saveFixLang does not persist it.
     */
    private static final String FAKE_ID = "fake_id";
    /**
     * Provider id given to anonymous users; isNormalLogin reports false for it and for an empty
     * provider.
     */
    private static final String PROVIDER_ID_INIT = "init";

    private static final String TAG = "UserCenter";
    /**
     * Created at class load, so the constructor's read from KeyValueStore happens on first use of
     * the class.
     */
    private static volatile UserCenter instance = new UserCenter();

    public enum LoginState {
        LOGIN_NORMAL,
        LOGIN_ANONYMOUS,
        NOT_LOGIN
    }

    /**
     * Returns the store's result for the write; after one hour the key expires and
     * isUsingLocalInfo falls back to false.
     */
    public boolean markUseLocalInfo() {
        return KeyValueStore.getInstance().putWithExpire(USE_LOCAL_USER_INFO_PREFIX, TimeUnit.HOURS.toMillis(1), Boolean.TRUE);
    }

    public boolean isUsingLocalInfo() {
        return KeyValueStore.getInstance().getBoolean(USE_LOCAL_USER_INFO_PREFIX, false);
    }

    /**
     * Lazily picks a random default name and persists it, so later calls return the same name
     * until savePublisherName replaces it.
     */
    public String getPublisherName() {
        String name = KeyValueStore.getInstance().getString(PUBLISHER_NAME);
        if (StringUtils.isEmpty(name)) {
            name = randomDefaultName();
            KeyValueStore.getInstance().put(PUBLISHER_NAME, name);
        }
        return name;
    }

    public String getGroupWaLink() {
        // Uses the user's group link only when a group with a non-empty id is attached; otherwise
        // it falls back to the remote-config default link.
        if (user != null && user.getGroup() != null && !TextUtils.isEmpty(user.getGroup().getId())) {
            return user.getGroup().getWaLink();
        } else {
            return ServiceLocator.get(StickerConfig.class).getDefaultGroupWaLink();
        }
    }

    public void markUploadAnonymousLogin() {
        KeyValueStore.getInstance().put(UPLOAD_ANONYMOUS_PREFIX, Boolean.TRUE);
    }

    public void clearApiAuthorization() {
        KeyValueStore.getInstance().remove(USER_AUTH);
    }

    /**
     * Zero makes the 30-minute age check in fetchApiAuthorization pass on the next token fetch,
     * which forces a refresh unless one of the feature flags turns that check off.
     */
    public void resetAuthTimestamp() {
        authTimestamp = 0;
    }

    /**
     * Empty input is ignored; a saved token is returned by fetchApiAuthorization for the next 30
     * minutes without contacting Firebase.
     */
    public void saveDebugAuth(String auth) {
        if (!StringUtils.isEmpty(auth)) {
            Logger.debug("UserCenter", "saveDebugAuth");
            KeyValueStore.getInstance().putWithExpire(USER_AUTH, 1800000L, auth);
        }
    }

    public void savePublisherName(String name) {
        KeyValueStore.getInstance().put(PUBLISHER_NAME, name);
    }

    /**
     * Does nothing when there is no in-memory user. Otherwise the new SNS info is always stored
     * and persisted, and a server registration is started only when a name differs. Example:
     * stored fb name "a" and incoming "a", with equal ins names, gives sync false; a user with no
     * SNS info yet gives sync true.
     */
    public void updateSnsInfo(User.SNSInfo info) {
        if (info == null || user == null) {
            return;
        }
        // sync only when the SNS names changed
        boolean sync = !(user != null && user.getSnsInfo() != null
                && StringUtils.isEqual(info.getFbName(), user.getSnsInfo().getFbName())
                && StringUtils.isEqual(info.getInsName(), user.getSnsInfo().getInsName()));
        user.setSnsInfo(info);
        KeyValueStore.getInstance().put(USER_INFO_PREFIX, ModelParser.model2Json(user));
        if (sync) {
            UserApi.registUser(true);
        }
    }

    /**
     * Sets both the group id and the group object, then persists the whole user JSON; a null group
     * or null user leaves everything unchanged.
     */
    public void updateGroup(Group group) {
        if (group == null || user == null) {
            return;
        }
        user.setGroupId(group.getId());
        user.setGroup(group);
        KeyValueStore.getInstance().put(USER_INFO_PREFIX, ModelParser.model2Json(user));
    }

    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // With the field null, getCurrentUser returns a placeholder and isNormalLogin returns
        // false until a new user is set.
        user = null;
        KeyValueStore.getInstance().remove(USE_LOCAL_USER_INFO_PREFIX);
        ServiceLocator.get(StickerConfig.class).clearUserState();
        ServiceLocator.get(StickerConfig.class).clearUserCache();
        PropertyUserLogin.instance.refresh();
    }

    /**
     * FIX_LANG is stored on its own key so that placeholder users built by getCurrentUser pick it
     * up. For a placeholder the setFixLang call only touches a throwaway object. Any exception is
     * swallowed.
     */
    public void saveFixLang(long fixLang) {
        try {
            User user = getCurrentUser();
            user.setFixLang(fixLang);
            KeyValueStore.getInstance().put(FIX_LANG, fixLang);
            if (!StringUtils.isEqual(user.getId(), FAKE_ID)) {
                KeyValueStore.getInstance().put(USER_INFO_PREFIX, ModelParser.model2Json(user));
            }
        } catch (Throwable ignored) {

        }
    }

    public void syncUserInfo(boolean force) {
        syncUserInfoWithListener(force, null);
    }
    /**
     * Waits for the FCM token and compares the stored device id before and after saving it.
     * Example: stored "a" and new token "b" gives needSync true; the same token gives false unless
     * force is set; a failed fetch with nothing stored gives false. The flag and the listener ride
     * on an event that only the subscriber from observeUserSyncBus handles.
     */
    public void syncUserInfoWithListener(boolean force, final LoginCallback stateResultListener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String lastDeviceId = KeyValueStore.getInstance().getString("device_id");
            if (task.isSuccessful() && !StringUtils.isEmpty(task.getResult())) {
                Logger.debug(TAG, "syncUserInfo: " + task.getResult());
                KeyValueStore.getInstance().put("device_id", task.getResult());
            }
            String deviceId = KeyValueStore.getInstance().getString("device_id");
            boolean needSync = force || (!StringUtils.isEmpty(deviceId) && !StringUtils.isEqual(lastDeviceId, deviceId));
            final ExtrasBundle extrasBundle = new StickerEvent(ServiceLocator.get(StickerConfig.class).getSyncUserActiveEventType(), String.valueOf(needSync));
            extrasBundle.putExtra("stateResultListener", stateResultListener);
            EventBus.getDefault().post(extrasBundle);
        });
    }

    /**
     * A null user is ignored. With overrideIfExists the new user replaces the field; otherwise its
     * fields are merged into the existing one. The save runs as a posted task, so it serializes
     * whatever the field holds when that task runs.
     */
    public void setUser(boolean overrideIfExists, User user) {
        try {
            if (user != null) {
                if (overrideIfExists) {
                    this.user = user;
                } else {
                    // getInstance() is this object, so this reads the same field: a null field
                    // takes the new user as is, else mergeUser mutates and returns the current
                    // user.
                    this.user = getInstance().user == null ? user : mergeUser(user, getInstance().user);
                }
                FirebaseAnalytics.getInstance(AppContext.getContext())
                        .setUserId(this.user.getId());
                ThreadUtils.post(() -> saveUser());

            }
        } catch (Exception e) {
            Logger.error(TAG, "setUser: ", e);
        }
    }

    /**
     * Never returns null. Without a real user it builds a fresh placeholder on each call that is
     * never stored, so changes made to it are lost.
     */
    public User getCurrentUser() {
        User user = this.user;
        if (user == null) {
            user = new User();
            user.setId(FAKE_ID);
            user.setName(getPublisherName());
            user.setFixLang(KeyValueStore.getInstance().getLong(FIX_LANG));
        }
        return user;
    }

    public String getPhotoUrl() {
        if (user == null) {
            return "";
        }
        return user.getPhotoUrl();
    }

    public String getUserId() {
        return this.getCurrentUser().getId();
    }

    /**
     * The cached token is cleared first so the next fetch goes to Firebase. A missing, unparsable
     * or placeholder record leads to anonymous sign-in; a real record instead subscribes to sync
     * events and requests a non-forced sync.
     */
    public void restoreUser() {
        try {
            // force clear
            clearApiAuthorization();
            user = ModelParser.createModel(KeyValueStore.getInstance().getString(USER_INFO_PREFIX, ""), User.class);
            if (user == null || StringUtils.isEqual(user.getId(), FAKE_ID)) {

                PropertyUserLogin.instance.refresh();

                signInAnonymously();
            } else {
                MultiAppTracker.INSTANCE.setUserId(user.getId());
                observeUserSyncBus();
                // refresh user info
                syncUserInfo(false);
                PropertyUserLogin.instance.refresh();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * True only for a non-empty provider id other than "init", so anonymous users and the
     * placeholder both count as not logged in.
     */
    public boolean isNormalLogin() {
        return user != null && !TextUtils.isEmpty(user.getProviderId())
                && !TextUtils.equals(user.getProviderId(), PROVIDER_ID_INIT);
    }

    /**
     * False whenever pro is disabled in remote config; otherwise the user's pro type must appear
     * in the configured list, and a placeholder with no pro type only matches if that list holds
     * null.
     */
    public boolean isProUser() {
        if (!ServiceLocator.get(StickerConfig.class).isProEnabled()) {
            return false;
        }
        User user = getCurrentUser();
        String proType = user.getProType();
        return Arrays.asList(ServiceLocator.get(StickerConfig.class).getProTypes())
                .contains(proType);
    }

    /**
     * Pool of placeholder display names used by randomDefaultName.
     */
    private static final String[] defaultNames = new String[]{
            "Deloris Roosa", "Lashanda San", "Nelly Kreidler", "Maximina Schiele", "Shirley Mankin",
            "Willis Giordano", "Tori Mcclean", "Darnell Gold", "Ayako Raco", "Jacquelyn Holsten",
            "Leila Boros", "Shaina Berard", "Hiedi Custis", "Elina Fallon", "Oralee Simeon",
            "Shauna Ostrowski", "Pete Manes", "Jerome Bevilacqua", "Patrice Drayer", "Nohemi Chaffee",
            "Kip Borton", "Fredia Kunzman", "Darwin Brockman", "Janey Faith", "Coralee Talarico",
            "Daisy Stansfield", "Rosaura Ells", "Mei Addy", "Michal Hagan", "Malvina Sinegal",
            "Jim Guglielmo", "France Connery", "Echo Font", "Jammie Fabry", "Gertrudis Grate",
            "Melda Wren", "Tonia Azevedo", "Shari Bohlen", "Leonila Ma", "Florentina Vanhook",
            "James Huyser", "Claudette Trevizo", "Clemmie Soo", "Noreen Massaro", "Waylon Zahradnik",
            "Sunshine Germann", "Laurena Plants", "Shemeka Schaaf", "Carola Gillman", "Shira Sluss",
            "Annabelle Reeves", "Alecia Propp", "Christi Grunwald", "Crystal Haymaker", "Raymonde Guntrum",
            "Les Swearingen", "Iva Oshields", "Cammy Penfold", "Evelina Gailey", "Toya Hotchkiss",
            "Cayla Zeolla", "Virgina Schlosser", "Sonya Underhill", "Julie Resendiz", "Nelia Mccullar",
            "Jennifer Mungin", "Rico Braga", "Brunilda Ericksen", "Maxima Fey", "Soila Oehler",
            "Reggie Pedroza", "Billie Buttars", "Keisha Finlay", "Davina Colburn", "Lorrine Latta",
            "Sirena Ping", "Mahalia Carley", "Eugenia Seaman", "Vikki Corder", "Jettie Moad", "Deeanna Tobias",
            "Glynis Froehlich", "Regan Laury", "Ora Groff", "Letty Band", "Jefferey Stransky", "Angelika Duhon",
            "Quincy Schuh", "Darrick Ricci", "Ethelyn Thorman", "Florencia Whitbeck", "Wynona Mikelson",
            "Franklyn Dechant", "Sunday Brazan",
            "Shemika Cunniff", "Ernestine Highland", "Sandee Lauterbach", "Shirlene Kildow", "Lannie Saum",
            "Cecelia Scharf"};


    /**
     * Checks run in order: a normal login wins; the anonymous state is reported only after
     * markUploadAnonymousLogin has written its flag.
     */
    public LoginState getLoginState() {
        if (isNormalLogin()) {
            return LoginState.LOGIN_NORMAL;
        } else if (KeyValueStore.getInstance().getBoolean(UPLOAD_ANONYMOUS_PREFIX)) {
            return LoginState.LOGIN_ANONYMOUS;
        } else {
            return LoginState.NOT_LOGIN;
        }
    }

    /**
     * The empty fallback is a new object that is not attached to the user, so setting fields on it
     * changes nothing stored.
     */
    public User.SNSInfo getSnsInfo() {
        if (user != null && user.getSnsInfo() != null) {
            return user.getSnsInfo();
        }
        return new User.SNSInfo();
    }


    /**
     * Runs the sign-in again with the same callback and records a failure event on every retry.
     */
    private void retrySignIn(Function1 callback) {
        doSignInAnonymously(callback);

        EventTracker.trackEvent("User_Anonymously_Failed");
    }

    /**
     * Counts consecutive sign-in failures and sets the retry delay to retryCount seconds: first
     * failure 1 s, third 3 s. onSignInComplete resets it to zero on success.
     */
    private int retryCount = 0;

    /**
     * The flag is released first so the posted doSignInAnonymously can take it again. After a
     * success Firebase has a current user, so that call builds the profile through the fUser
     * branch. Clearing the cached token drops any token from an earlier account.
     */
    private void onSignInComplete(FirebaseAuth mAuth, Function1 callback, Task<AuthResult> task) {
        signingIn.set(false);
        if (task.isSuccessful()) {
            retryCount = 0;
            Logger.debug(TAG, "signInAnonymously: " + mAuth.getCurrentUser().getUid());
            clearApiAuthorization();
            if (callback != null) {
                ThreadUtils.post(() -> signInWithCallback(callback));
            } else {
                ThreadUtils.post(() -> signInAnonymously());
            }
        } else {
            retryCount++;
            // retry with a delay that grows with each failure
            ThreadUtils.postDelayed(() -> {
                retrySignIn(callback);
            }, (long) retryCount * 1000);
        }
    }

    /**
     * Copies pro data, positive language values, sex, age and a non-empty favor-tag list from the
     * current user. Long.parseLong throws NumberFormatException if the configured client version
     * is not numeric. The device id is stored asynchronously, after this returns.
     */
    public User buildUser(String id, String name, String providerId, String photoUrl) {
        User newUser = new User();
        newUser.setId(id);
        newUser.setProviderId(providerId);
        newUser.setPhotoUrl(photoUrl);
        newUser.setClientVer(Long.parseLong(ServiceLocator.get(StickerConfig.class).getClientVersion()));
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            KeyValueStore.getInstance().put("device_id", token);
        });
        newUser.setName(name);
        if (user != null) {
            newUser.setProType(user.getProType());
            newUser.setProId(user.getProId());
            newUser.setProInfo(user.getProInfo());
            if (user.getContentLang() > 0)
                newUser.setContentLang(user.getContentLang());
            if (user.getFixLang() > 0)
                newUser.setFixLang(user.getFixLang());
            if (user.getSex() != null)
                newUser.setSex(user.getSex());
            if (user.getAge() != null)
                newUser.setAge(user.getAge());
            if (!CollectionUtils.isEmpty(user.getFavorTag())) {
                newUser.setFavorTag(user.getFavorTag());
            }
        }
        return newUser;
    }

    /**
     * Serializes the field as it is at call time; setUser runs this as a posted task.
     */
    private void saveUser() {
        KeyValueStore.getInstance().put(USER_INFO_PREFIX, ModelParser.model2Json(user));
    }

    /**
     * listeners is emptied before the new subscriber adds its task through onSubscribe, so it only
     * holds the task from the latest call.
     */
    private void observeUserSyncBus() {
        Logger.debug(TAG, "observerSyncUserBus");
        listeners.clear();
        EventBus.getDefault()
                .ofType(StickerEvent.class)
                .subscribe(new EventSubscriber() {
                    // Three event types. The plain sync event always registers. The active event
                    // registers, with the listener, only once the synced key is true. The delay
                    // event registers only while the key is false and sets it first. Example: on a
                    // fresh store, active events are ignored until a delay event sets the key.
                    public void handleSyncEvent(StickerEvent stickerEvent) {
                        if (stickerEvent.getType() == ServiceLocator.get(StickerConfig.class).getSyncUserEventType()) {
                            Logger.debug(TAG, "onNext: user sync without condition");
                            UserApi.registUser(Boolean.parseBoolean(stickerEvent.getValue()));
                        } else if (stickerEvent.getType() == ServiceLocator.get(StickerConfig.class).getSyncUserActiveEventType()) {
                            Logger.debug(TAG, "onNext: user sync with config active");
                            boolean shouldSync = KeyValueStore.getInstance()
                                    .getBoolean(ServiceLocator.get(StickerConfig.class).getUserSyncedKey(), false);
                            if (shouldSync) {
                                LoginCallback listener = (LoginCallback) stickerEvent.getExtra("stateResultListener");
                                UserApi.registUserWithCallback(Boolean.parseBoolean(stickerEvent.getValue()), listener);
                            }
                        } else if (stickerEvent.getType() == ServiceLocator.get(StickerConfig.class).getSyncUserDelayEventType()) {
                            Logger.debug(TAG, "onNext: user sync with delay");
                            boolean sync = KeyValueStore.getInstance()
                                    .getBoolean(ServiceLocator.get(StickerConfig.class).getUserSyncedKey(), false);
                            if (!sync) {
                                KeyValueStore.getInstance()
                                        .put(ServiceLocator.get(StickerConfig.class).getUserSyncedKey(),
                                                Boolean.TRUE);
                                UserApi.registUser(Boolean.parseBoolean(stickerEvent.getValue()));
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(CompeteTask task) {
                        listeners.add(task);
                    }

                    @Override
                    public void onNext(Object event) {
                        handleSyncEvent((StickerEvent) event);
                    }
                });
    }

    /**
     * fromUser is the incoming data and toUser is the current user, which is mutated in place and
     * returned. setUser only calls this when the current user is non-null.
     */
    private User mergeUser(User fromUser, User toUser) {
        if (fromUser.getContentLang() > 0) {
            toUser.setContentLang(fromUser.getContentLang());
        }
        if (fromUser.getSnsInfo() != null) {
            toUser.setSnsInfo(fromUser.getSnsInfo());
        }

        if (fromUser.getGroupId() != null) {
            KeyValueStore.getInstance().put(REMOTE_USER_GROUP_ID, fromUser.getGroupId());
        }
        // updateGroup acts on getInstance().user, which is the same object as toUser here, so the
        // group is set on it and the stored JSON is rewritten before the merge ends.
        if (fromUser.getGroup() != null) {
            UserCenter.getInstance().updateGroup(fromUser.getGroup());
        }

        // Role and follow counts are copied even when the incoming values are null.
        toUser.setRole(fromUser.getRole());
        toUser.setFollowers(fromUser.getFollowers());
        toUser.setFollowings(fromUser.getFollowings());

        // During the one-hour local-info window set by markUseLocalInfo, profile fields edited
        // locally are not overwritten by server data.
        if (!UserCenter.getInstance().isUsingLocalInfo()) {
            if (!TextUtils.isEmpty(fromUser.getName())) {
                toUser.setName(fromUser.getName());
            }
            if (!TextUtils.isEmpty(fromUser.getPhotoUrl())) {
                toUser.setPhotoUrl(fromUser.getPhotoUrl());
            }
            if (!TextUtils.isEmpty(fromUser.getPGCBackground())) {
                toUser.setPGCBackground(fromUser.getPGCBackground());
            }
            toUser.setWebsite(fromUser.getWebsite());
            toUser.setBio(fromUser.getBio());
        }

        return toUser;
    }

    /**
     * The content language is overwritten based on the pro switch, and country and language come
     * from the device locale. Any exception is swallowed, which can leave the user partly filled.
     */
    public void fillUserDefaults(User user) {
        try {
            if (ServiceLocator.get(StickerConfig.class).isProEnabled()) {
                user.setContentLang(ServiceLocator.get(StickerConfig.class).getProContentLang());
            } else {
                user.setContentLang(ServiceLocator.get(StickerConfig.class).getDefaultContentLang());
            }

            user.setCountry(Locale.getDefault().getCountry());
            user.setLang(Locale.getDefault().getLanguage());
            user.setInstallLang(PresetAssetsHelper.getInstallLang());
        } catch (Exception e) {
        }
    }

    private void signInAnonymously() {
        doSignInAnonymously(null);
    }

    /**
     * compareAndSet allows one sign-in at a time; a caller that arrives during another sign-in
     * gets false from the callback at once. If Firebase already has a user, the profile is built
     * and the flag is released at the end. If not, onSignInComplete releases it.
     */
    private void doSignInAnonymously(Function1 callback) {
        if (!signingIn.compareAndSet(false, true)) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser fUser = mAuth.getCurrentUser();
        if (fUser != null) {
            String uid = fUser.getUid();
            // Replaces the in-memory user with an anonymous profile; buildUser copies pro,
            // language and preference fields from the old one first.
            user = buildUser(uid, getPublisherName(), PROVIDER_ID_INIT, null);

            MultiAppTracker.INSTANCE.setUserId(user.getId());
            Logger.debug(TAG, "signInAnonymously: user ::: " + user.toString());
            if (callback != null) {
                try {
                    // Runs before the user is persisted and the sync subscription is set up; an
                    // exception from the callback is logged, so these steps still run.
                    callback.invoke(true);
                } catch (Exception e) {
                    Logger.warn(TAG, "signInAnonymously: " + e.toString());
                }
            }
            KeyValueStore.getInstance().put(USER_INFO_PREFIX, ModelParser.model2Json(user));

            observeUserSyncBus();
            // refresh user info
            syncUserInfo(false);
            signingIn.set(false);
        } else {
            Logger.debug(TAG, "signInAnonymously...");
            mAuth.signInAnonymously()
                    .addOnCompleteListener(task -> onSignInComplete(mAuth, callback, task));
        }
    }

    private void signInWithCallback(Function1 callback) {
        doSignInAnonymously(callback);
    }

    /**
     * Collects subscription tasks handed to the sync subscriber through onSubscribe.
     */
    private final ActivityEventBus listeners = new ActivityEventBus();

    /**
     * True while an anonymous sign-in is running. It is set by doSignInAnonymously and cleared
     * either at the end of that method or in onSignInComplete.
     */
    private final AtomicBoolean signingIn = new AtomicBoolean(false);

    /**
     * The one shared profile; many methods read it with null checks and several replace or mutate
     * it.
     */
    private User user;

    /**
     * A missing or malformed stored record leaves the field null, because the exception is
     * swallowed.
     */
    private UserCenter() {
        try {
            user = ModelParser
                    .createModel(KeyValueStore.getInstance().getString(USER_INFO_PREFIX, ""),
                            User.class);
        } catch (Exception e) {
        }
    }

    public static UserCenter getInstance() {
        return instance;
    }

    /**
     * Picks one entry of defaultNames with RandomUtils.
     */
    public static String randomDefaultName() {
        return defaultNames[RandomUtils.nextInt(0, defaultNames.length)];
    }

    /**
     * A null FragmentManager shows nothing; otherwise a LoginDialog is shown with the mode, portal
     * and listener.
     */
    public static void showLoginDialog(FragmentManager fragmentManager, int mode, String portal, PromptListener listener) {
        if (fragmentManager == null) {
            return;
        }

        LoginDialog dialog = new LoginDialog();
        dialog.setPortal(portal);
        dialog.setMode(mode);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "user_login");
    }

    public static void showLoginSheet(FragmentManager fm,
                                      LoginPrompt data,
                                      String portal,
                                      PromptListener listener) {
        // When the prompt is disabled or may not show, the listener gets onPromptToggle(false) and
        // onPromptEvent(data, 0, false) and no dialog appears; null arguments do nothing.
        if (fm != null && data != null) {
            if (!data.isEnabled() || !data.canShowPrompt()) {
                if (listener != null) {
                    listener.onPromptToggle(false);
                    listener.onPromptEvent(data, 0, false);
                }
                return;
            }

            BaseLoginDialog dialog;
            // Both fullscreen modes use the bottom sheet; the dialog modes and any unknown mode
            // use IconPickerDialog.
            if (TextUtils.equals(data.getMode(), "FullscreenDefault")
                    || TextUtils.equals(data.getMode(), "FullscreenAnonymous")) {
                dialog = new LoginBottomSheet();
            } else if (TextUtils.equals(data.getMode(), "DialogDefault")
                    || TextUtils.equals(data.getMode(), "DialogAnonymous")) {
                dialog = new IconPickerDialog();
            } else {
                dialog = new IconPickerDialog();
            }

            dialog.setPortal(portal);
            dialog.setScene(data);
            dialog.setListener(listener);
            try {
                // showNow adds the dialog at once; any exception it throws is swallowed, so the
                // listener is not told.
                dialog.showNow(fm, "user_login");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Time of the last token request in milliseconds; zero means none yet, so the first age check
     * always passes.
     */
    private long authTimestamp = 0;

    public String getApiAuthorization() {
        return getApiAuthorizationWithCallback(null);
    }

    public String getApiAuthorizationWithCallback(CallTiming timing) {
        return fetchApiAuthorization(timing, false);
    }

    /**
     * Blocks up to 10 s waiting for sign-in and up to 15 s for the token, so it must not run on
     * the main thread. A cached token under USER_AUTH is returned at once; otherwise it signs in
     * if needed, then fetches and caches an ID token. null means no token was obtained in time.
     */
    @WorkerThread
    public String fetchApiAuthorization(CallTiming timing, boolean forceRefresh) {
        String result = KeyValueStore.getInstance().getString(USER_AUTH);
        if (!StringUtils.isEmpty(result)) {
            return result;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            if (FeatureFlags.isLoginWaitEnabled()) {
                long addWaitLoginTime = System.currentTimeMillis();
                BlockingUtils.CountDownWaiter waiter = BlockingUtils.newWaiter(1);
                // When a sign-in is already running, the callback fires false at once, the wait
                // ends early, Firebase likely has no user yet, and null is returned.
                doSignInAnonymously(result1 -> {
                    waiter.countDown();
                    return Unit.INSTANCE;
                });
                waiter.await(10 * 1000);
                long after = System.currentTimeMillis();
                if (timing != null) {
                    long waitedMillis = after - addWaitLoginTime;
                    Logger.debug(TAG, "addWaitLoginTime : " + waitedMillis);
                    timing.addWaitLoginTime(waitedMillis);
                }
                user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    return null;
                }
            } else {
                // Without login waiting, sign-in only starts and this call returns null; a later
                // call can get the token.
                signInAnonymously();
                return null;
            }
        }
        BlockingUtils.CountDownWaiter waiter = BlockingUtils.newWaiter(1);
        BlockingUtils.ResultHolder<String> holder = new BlockingUtils.ResultHolder<>();
        Logger.debug(TAG, "getApiAuthorization: " + (System.currentTimeMillis() - authTimestamp > 30 * 60 * 1000));
        long beforeFet = System.currentTimeMillis();
        // Example: forceRefresh false, no flag set and the last request 31 minutes ago gives true;
        // if any listed flag is set, age never forces a refresh and only forceRefresh does.
        boolean forceRefreshAuth = forceRefresh || (!(FeatureFlags.isLoginWaitEnabled() || FeatureFlags.isTokenCacheMode() || FeatureFlags.isLiteMode() || FeatureFlags.isOfflineMode() || FeatureFlags.isLowDataMode() || FeatureFlags.isGuestMode()) && System.currentTimeMillis() - authTimestamp > 30 * 60 * 1000);
        Logger.debug(TAG, "forceRefreshAuth : " + forceRefresh);
        user.getIdToken(forceRefreshAuth).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                KeyValueStore.getInstance().putWithExpire(USER_AUTH, 1800000L, task.getResult().getToken());
                holder.set(task.getResult().getToken());
            }
            Logger.debug(TAG, "getApiAuthorization: " + !StringUtils.isEmpty(holder.get()));
            waiter.countDown();
        });
        // Set when the request starts, not when it completes, so a timed-out request also resets
        // the 30-minute window.
        authTimestamp = System.currentTimeMillis();
        waiter.await(15 * 1000);
        long afatFet = System.currentTimeMillis();
        if (timing != null) {
            timing.addFetchAuthTime(afatFet - beforeFet);
        }
        if (!StringUtils.isEmpty(holder.get())) {
            KeyValueStore.getInstance().putWithExpire(USER_AUTH, 1800000L, holder.get());
        }
        return holder.get();
    }

    /**
     * Order of choice: the super group id when that feature is enabled and an id is stored, then
     * the stored remote group id written by mergeUser, then the default group's id, and an empty
     * string if that lookup throws.
     */
    public String getRemoteUserGroupId() {
        String superId = null;
        if (ServiceLocator.get(StickerConfig.class).isSuperGroupEnabled()) {
            superId = KeyValueStore.getInstance().getString(SUPER_REMOTE_USER_GROUP_ID);
            if (!StringUtils.isEmpty(superId)) {
                return superId;
            }
        }
        String groupId = "";
        try {
            groupId = ServiceLocator.get(StickerConfig.class).getDefaultGroup().getId();
        } catch (Exception e) {
        }
        return KeyValueStore.getInstance().getString(REMOTE_USER_GROUP_ID, groupId);
    }

}
