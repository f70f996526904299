/*
 * Keeps follow, report and block lists of user ids as KeyValueStore item lists, and sends follow
 * changes to UserApi. The toggle methods read the local list to choose a direction, update it
 * before the API call, then send an analytics event carrying the portal. isFollowing and
 * isFollowingId read only the local list, so they see a toggle immediately.
 */
package app.brand;

import analytics.EventTracker;

import api.sticker.UserApi;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.utils.StringUtils;

import storage.KeyValueStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class UserFollowHelper {
    /**
     * A null user or empty id returns without logging or tracking. Direction comes from the local
     * list: an absent id means follow and a present id means unfollow, and the event name matches
     * the chosen branch.
     */
    public static void toggleFollowUser(User user, String portal) {
        if (user == null || StringUtils.isEmpty(user.getId())) {
            return;
        }
        logging.Logger.debug("UserHelper", "user=>" + UserCenter.getInstance().getUserId()
                + " follow user=" + user.getId());
        String event = "User_Follow_Click";
        if (!isFollowing(user)) {
            KeyValueStore.getInstance().addItem("follow_users", user.getId());
            UserApi.followUser(user.getId());
        } else {
            event = "User_UnFollow_Click";
            KeyValueStore.getInstance().removeItem("follow_users", user.getId());
            UserApi.unfollowUser(user.getId());
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("portal", portal);
        EventTracker.sendMap(event, map);
    }

    /**
     * Always adds and calls UserApi.followUser without checking the current state, and sends no
     * analytics event.
     */
    public static void follow(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        KeyValueStore.getInstance().addItem("follow_users", userId);
        UserApi.followUser(userId);
    }

    /**
     * Same steps as toggleFollowUser, keyed by a raw id for callers without a User object.
     */
    public static void toggleFollowById(String userId, String portal) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        logging.Logger.debug("UserHelper", "user=>" + UserCenter.getInstance().getUserId()
                + " follow user=" + userId);
        String event = "User_Follow_Click";
        if (!isFollowingId(userId)) {
            KeyValueStore.getInstance().addItem("follow_users", userId);
            UserApi.followUser(userId);
        } else {
            event = "User_UnFollow_Click";
            KeyValueStore.getInstance().removeItem("follow_users", userId);
            UserApi.unfollowUser(userId);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("portal", portal);
        EventTracker.sendMap(event, map);
    }

    public static boolean isFollowing(User user) {
        if (user == null || StringUtils.isEmpty(user.getId())) {
            return false;
        }

        return KeyValueStore.getInstance().containsItem("follow_users",
                user.getId()
        );
    }

    public static boolean isFollowingId(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }

        return KeyValueStore.getInstance().containsItem("follow_users",
                userId
        );
    }

    /**
     * Only records the id locally under report_user_ids. Returns true for any non-empty id.
     */
    public static boolean reportUser(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        KeyValueStore.getInstance().addItem("report_user_ids", userId);
        return true;
    }

    /** Recorded locally only; a blocked user's page closes when it opens. */
    public static void addBlockedUser(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        KeyValueStore.getInstance().addItem("block_user_ids", userId);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the store's array, so add or remove on it
     * throws UnsupportedOperationException.
     */
    public static List<String> getBlockedUserIds() {
        return Arrays.asList(KeyValueStore.getInstance().getItems("block_user_ids"));
    }

    public static List<String> getReportedUserIds() {
        return Arrays.asList(KeyValueStore.getInstance().getItems(
                "report_user_ids"));
    }
}
