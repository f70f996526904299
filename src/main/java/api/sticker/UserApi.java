/*
 * Wraps the user REST endpoints under /r/u/users: parsing user JSON, following and unfollowing,
 * fetching a profile, erasing account data, and pushing the local user to the server. Each request
 * builder adds client_ver from StickerConfig only when HttpApiHelper reports disabled, then fills
 * {userId}-style placeholders from a path map. Registration runs on a worker thread and is guarded
 * by the shared syncing flag, so one claimed sync runs at a time. It records progress in
 * KeyValueStore keys (user_synced, key_user_existed, synced_device_id, sync_user_id), and those
 * keys decide whether the next call does nothing, a PUT or a POST.
 */
package api.sticker;

import analytics.EventTracker;
import android.text.TextUtils;
import androidx.core.app.NotificationManagerCompat;
import core.AppContext;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.utils.CompletionUtils;
import com.bratelio.sticker.utils.StringUtils;
import flags.FeatureFlags;
import logging.Logger;
import login.LoginCallback;
import notification.PushPermissionStore;
import push.PushApi;
import push.TrackEvent;
import app.remoteconfig.StickerConfig;
import app.di.ServiceLocator;
import storage.KeyValueStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserApi {
    /**
     * Set by a registration that claims the sync, and cleared by either result callback or by the
     * error path; compareAndSet on it makes a second concurrent registration return without
     * sending anything.
     */
    private final static AtomicBoolean syncing=new AtomicBoolean(false);

    static AtomicBoolean getSyncing(){
        return syncing;
    }

    /**
     * Builds a Gson whose exclusion strategy skips no field and no class, then hands the JSON to
     * ModelParser to map onto User; a new Gson is built on every call.
     */
    public static User parseUser(String jsonStr){
        Class<User> rst=User.class;
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        Gson gson=gsonBuilder.create();
        return ModelParser.createModel(jsonStr, rst, gson);
    }

    /**
     * Sends a PUT to the follow path for the signed-in user. The result is only logged, so callers
     * get no success or failure signal.
     */
    public static void followUser(String followId){
        Logger.info("Api.Http.User","followUser: id="+followId);
        String userId=UserCenter.getInstance().getUserId();
        Map<String, Object> params=new LinkedHashMap<>();
        // client_ver goes into the query map only when the HTTP helper reports itself disabled;
        // the same check repeats before every request in this class.
        if(!HttpApiHelper.INSTANCE.isEnabled()){
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            params.put("client_ver", config.getClientVersion());
        }
        Map<String, Object> pathParams=new HashMap<>();
        pathParams.put("userId", userId);
        pathParams.put("followId", followId);
        HttpApiHelper.putAsync("/r/u/users/{userId}/follow/{followId}", params, Collections.emptyMap(), pathParams, false, 0, new ResultCallback(){
            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.User","follow user success");
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.User","follow user failed",result.getMsg());
            }
        });
    }

    /**
     * Uses the same path as followUser but with DELETE, and is equally fire-and-forget with
     * logging only.
     */
    public static void unfollowUser(String unfollowId){
        Logger.info("Api.Http.User","unfollowUser: id="+unfollowId);
        String userId=UserCenter.getInstance().getUserId();
        Map<String, Object> params=new LinkedHashMap<>();
        if(!HttpApiHelper.INSTANCE.isEnabled()){
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            params.put("client_ver", config.getClientVersion());
        }
        Map<String, Object> pathParams=new HashMap<>();
        pathParams.put("userId", userId);
        pathParams.put("followId", unfollowId);
        HttpApiHelper.deleteAsync("/r/u/users/{userId}/follow/{followId}", params, null, pathParams, false, 0, new ResultCallback(){
            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.User","unfollow user success");
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.User","unfollow user failed",result.getMsg());
            }
        });
    }

    /**
     * simple selects the public profile path; both paths keep the {userId} placeholder, which the
     * caller fills from its path map.
     */
    private static String userInfoPath(boolean simple){
        return simple?"/r/u/users/{userId}/public":"/r/u/users/{userId}";
    }

    /**
     * This runs on a worker thread. One request is issued: a PUT when isUpdate, or a POST
     * otherwise, so callback receives one result.
     */
    public static void syncUserInfo(boolean isUpdate, final ResultCallback callback){
        Logger.info("Api.Http.User", "handleUserInfoRequest start");
        ThreadUtils.execute(new ThreadUtils.Task(){

            @Override
            public void callback(Exception e) {
                Logger.error("Api.Http.User",e);
            }

            @Override
            public void execute() {
                final User user=UserCenter.getInstance().getCurrentUser();
                // Defaults are filled before convertMap so they become part of the request body.
                UserCenter.getInstance().fillUserDefaults(user);
                Map<String,Object> valueMap = User.convertMap(user);
                valueMap.put("app", AppContext.getContext().getString(R.string.app_name));
                Map<String, Object> params=new LinkedHashMap<>();
                if(!HttpApiHelper.INSTANCE.isEnabled()){
                    StickerConfig config = ServiceLocator.get(StickerConfig.class);
                    params.put("client_ver", config.getClientVersion());
                }
                if(isUpdate){
                    HttpApiHelper.putAsync("/r/u/users/{userId}", params, valueMap,
                            Collections.singletonMap("userId", user.getId()),false,0L,callback);
                }else{
                    HttpApiHelper.postAsync("/r/u/users", params, valueMap,
                            Collections.singletonMap("userId", user.getId()),false,0L,callback);
                }
                // This is written as soon as the request is queued, not when it succeeds.
                KeyValueStore.getInstance().put("sync_user_id", UserCenter.getInstance().getUserId());
                EventTracker.track("User_Sync_Start");
            }
        });
    }

    /**
     * Fetches one user and blocks until a callback fires or the timeout elapses, then returns what
     * the holder contains. On failure nothing is stored in the holder. With a timeout of zero or
     * less there is no wait, so the result is only whatever the callback has stored by the time of
     * return.
     */
    public static User loadOnlineUser(String id, boolean simple, boolean showToast, long timeout){
        // A count of one: either callback releases the wait, so a response of any kind ends it
        // early.
        final CompletionUtils.CompletionWaiter waiter= CompletionUtils.createWaiter(1);
        final CompletionUtils.ResultHolder<User> holder=new CompletionUtils.ResultHolder<>();
        String userSku=userInfoPath(simple);
        Map<String, Object> params=new LinkedHashMap<>();
        if(!HttpApiHelper.INSTANCE.isEnabled()){
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            params.put("client_ver", config.getClientVersion());
        }
        HttpApiHelper.getAsync(userSku, params, Collections.singletonMap("userId", id), true, 0L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                holder.set(parseUser(result.getContent()));
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.debug("Api.Http.User", "loadOnlineStickerInfo: "+result.getMsg());
                waiter.countDown();
            }

        });
        if(timeout > 0) waiter.await(timeout);
        return holder.get();
    }

    /**
     * Deletes the signed-in user on the server and blocks for at most 10000 units of await time.
     * Both outcomes count down and are only logged, so the caller learns nothing about success.
     */
    public static void eraseUserData(){
        final CompletionUtils.CompletionWaiter waiter= CompletionUtils.createWaiter(1);
        Map<String, String> params=new HashMap<>();
        if(!HttpApiHelper.INSTANCE.isEnabled()){
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            params.put("client_ver", config.getClientVersion());
        }
        Map<String, String> pathParams=new HashMap<>();
        pathParams.put("userId", UserCenter.getInstance().getUserId());
        HttpApiHelper.deleteAsyncPath("/r/u/users/{userId}", params, pathParams, new ResultCallback(){

            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.User","eraseUserData -- Success -- "+result.getContent()+"--"+result.toJson());
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.User","eraseUserData -- onFailed -- "+result.toJson());
                waiter.countDown();
            }
        });
        waiter.await(10000);
    }

    public static void registUser(boolean force){
        registUserWithCallback(force, null);
    }

    /**
     * Runs on a named worker task. It decides whether a sync is due, claims the syncing flag,
     * builds the user body and sends a PUT or POST; the response callback then updates stored sync
     * state and the current user.
     */
    public static void registUserWithCallback(boolean force, LoginCallback callback){
        ThreadUtils.submit(new ThreadUtils.NamedTask("User.Regist") {
            @Override
            public void run() {
                Logger.info("Api.Http.User", "registUser force=" + force);
                boolean claimed = false;
                try{
                    // force keeps the caller's value while actuallyForce may be raised below; the
                    // later test-group check reads force, not actuallyForce.
                    boolean actuallyForce = force;
                    String currentDeviceId = KeyValueStore.getInstance().getString("device_id");
                    String deviceId = KeyValueStore.getInstance().getString("synced_device_id");
                    // A stored device_id that is set, is not the literal "null", and differs from
                    // the last synced value forces a resync. For example, device_id "a" with
                    // synced_device_id "b" makes actuallyForce true. onSuccess later writes
                    // synced_device_id from the token that was sent.
                    if (!StringUtils.isEmpty(currentDeviceId)
                            && !StringUtils.equals(currentDeviceId, "null")
                            && !StringUtils.equals(currentDeviceId, deviceId)) {
                        Logger.info("Api.Http.User", "registUser force sync fcm token");
                        actuallyForce = true;
                    }
                    Logger.info("Api.Http.User", "registUser force=" + actuallyForce);

                    // Without force, a sync runs only while user_synced is unset or expired.
                    // Success stores it for TimeUnit.DAYS.toSeconds(1) = 86400 seconds, so
                    // unforced calls within that window do nothing.
                    if (actuallyForce || !KeyValueStore.getInstance().getBoolean("user_synced", false)) {
                        User user = UserCenter.getInstance().getCurrentUser();
                        // The id fake_id is never sent; this return happens before the flag is
                        // claimed, so nothing needs releasing.
                        if (StringUtils.equals(user.getId(), "fake_id")) {
                            return;
                        }

                        boolean inTestGroup = FeatureFlags.inFirstTestGroup()
                                || FeatureFlags.inSecondTestGroup()
                                || FeatureFlags.inThirdTestGroup()
                                || FeatureFlags.inFourthTestGroup()
                                || FeatureFlags.inFifthTestGroup()
                                || FeatureFlags.inSixthTestGroup();
                        // For test-group users with the caller's force set, the flag is not
                        // claimed, so this run proceeds even while another sync is active.
                        if (inTestGroup && force) {
                            Logger.info("Api.Http.User", "skip sRegisting!");
                        } else {
                            // If another run already holds the flag, this one quits without
                            // sending.
                            if (!getSyncing().compareAndSet(false, true)) {
                                return;
                            }
                            // Records that this run owns the flag, so the catch block releases
                            // only a flag it set.
                            claimed = true;
                        }

                        Logger.info("Api.Http.User", "userInfo syncing...");
                        UserCenter.getInstance().fillUserDefaults(user);
                        Map<String, Object> valueMap = User.convertMap(user);
                        // The token is read from the map and kept for onSuccess, which stores it
                        // as synced_device_id only when it is a String.
                        final Object fcmToken = valueMap.get("token");
                        valueMap.put("app", AppContext.getContext().getString(R.string.app_name));
                        // Only test-group users send and persist the notification permission
                        // value.
                        if (inTestGroup) {
                            int permission = PushPermissionStore.toPermissionValue(
                                    NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled());
                            valueMap.put("push_permission", permission);
                            PushPermissionStore.savePermission(permission);
                        }

                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        // Copies a non-empty Firebase photo URL onto the local user object.
                        if (currentUser != null) {
                            if (currentUser.getPhotoUrl() != null && !TextUtils.isEmpty(currentUser.getPhotoUrl().toString())) {
                                user.setPhotoUrl(currentUser.getPhotoUrl().toString());
                            }
                        }
                        Logger.info("Api.Http.User", "sync userId=" + user.getId() + "; groupId=" + user.getGroupId());
                        // Read before the request because onSuccess sets key_user_existed to true.
                        // The captured value lets the APP_INIT upload be scheduled only on the
                        // first successful sync.
                        final boolean isNewUser = !KeyValueStore.getInstance().getBoolean("key_user_existed", false);
                        ResultCallback resultCallback = new ResultCallback() {
                            @Override
                            public void onSuccess(Result result) {
                                // The flag is released before any parsing, so an unparsable body
                                // still frees it.
                                getSyncing().set(false);
                                if (fcmToken instanceof String) {
                                    KeyValueStore.getInstance().put("synced_device_id", fcmToken);
                                }
                                User remoteUser = parseUser(result.getContent());
                                // A body that does not parse into a User leaves every stored key
                                // untouched, including user_synced, so the next call syncs again.
                                if (remoteUser != null) {
                                    KeyValueStore.getInstance().put("key_user_existed", true);
                                    if (remoteUser.getGroupId() != null) {
                                        KeyValueStore.getInstance().put("remote_user_group_id", remoteUser.getGroupId());
                                    }

                                    if (remoteUser.getGroup() != null) {
                                        UserCenter.getInstance().updateGroup(remoteUser.getGroup());
                                    }

                                    EventTracker.track("Base_User_Sync_Succ");
                                    KeyValueStore.getInstance().put("user_first_regist", false);

                                    // Role always comes from the server; content language only
                                    // when positive; SNS info only when the local user has none.
                                    user.setRole(remoteUser.getRole());

                                    if (remoteUser.getContentLang() > 0) {
                                        user.setContentLang(remoteUser.getContentLang());
                                    }

                                    if (user.getSnsInfo() == null) {
                                        user.setSnsInfo(remoteUser.getSnsInfo());
                                    }

                                    UserCenter.getInstance().setUser(false, remoteUser);
                                    KeyValueStore.getInstance().putExpiring("user_synced", TimeUnit.DAYS.toSeconds(1), true);
                                    if (isNewUser) {
                                        PushApi.scheduleUpload(TrackEvent.APP_INIT);
                                    }

                                    if (callback != null) {
                                        callback.onResult("LOGIN_RETURN_MINE_TAG");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Result result) {
                                getSyncing().set(false);
                                // A -404 code marks the user as absent and unsynced, so the next
                                // registration sends a POST instead of a PUT; other failure codes
                                // change nothing stored.
                                if (result.getCode() == -404) {
                                    KeyValueStore.getInstance().put("key_user_existed", false);
                                    KeyValueStore.getInstance().put("user_synced", false);
                                    EventTracker.track("Base_User_Sync_NotFound");
                                }
                            }
                        };
                        Map<String, Object> params = new LinkedHashMap<>();
                        if (!HttpApiHelper.INSTANCE.isEnabled()) {
                            StickerConfig config = ServiceLocator.get(StickerConfig.class);
                            params.put("client_ver", config.getClientVersion());
                        }
                        // key_user_existed decides the verb: a PUT to the user path when the
                        // server is known to have the user, otherwise a POST to the collection.
                        if (KeyValueStore.getInstance().getBoolean("key_user_existed", false)) {
                            HttpApiHelper.putAsync("/r/u/users/{userId}", params, valueMap,
                                    Collections.singletonMap("userId", user.getId()), false, 0L, resultCallback);
                            // Tracks an existing-user sync when the current id differs from the id
                            // recorded by the previous sync.
                            if (!StringUtils.equals(UserCenter.getInstance().getUserId(), KeyValueStore.getInstance().getString("sync_user_id"))) {
                                EventTracker.track("Base_User_Sync_ExistedUser");
                            }
                        } else {
                            HttpApiHelper.postAsync("/r/u/users", params, valueMap, null, false, 0L, resultCallback);
                        }

                        // This call happens right after the request is queued, independent of its
                        // outcome.
                        if (callback != null) {
                            callback.onResult("LOGIN_RETURN_MINE_TAG");
                        }

                        // Recorded at queue time, so the next run's comparison in the PUT branch
                        // sees this id even if this request fails.
                        KeyValueStore.getInstance().put("sync_user_id", UserCenter.getInstance().getUserId());
                        EventTracker.track("User_Sync_Start");
                    }
                }catch(Exception ex){
                    Logger.error("Api.Http.User", ex);
                    // Release only when this run claimed the flag; releasing a flag held by
                    // another run would let a further sync overlap it.
                    if (claimed) {
                        getSyncing().set(false);
                    }
                }
            }
        });
    }

}
