/*
 * Sends an asynchronous POST asking the server to join the current user to a group. The user id
 * from the user center goes in the parameters, and the client version goes in a header when the
 * HTTP helper is not enabled.
 */
package api.sticker;

import app.di.ServiceLocator;
import app.remoteconfig.StickerConfig;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.ResultCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GroupJoinApi {
    public static final GroupJoinApi instance = new GroupJoinApi();
    private GroupJoinApi() {}

    public static final void joinWaGroup(final ResultCallback callback) {
        final Map<String, Object> headers = new LinkedHashMap<>();
        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            headers.put("client_ver", config.getClientVersion());
        }

        final Map<String, Object> params = new LinkedHashMap<>();
        UserCenter userCenter = UserCenter.getInstance();
        String userId = userCenter.getUserId();
        params.put("userId", userId);

        // No request is sent when callback is null, so callers must pass one for the join to
        // happen.
        if (callback != null) {
            HttpApiHelper.postAsync("/r/g/groups/waGroup/join",
                    headers, params, null, false, 0L,
                    callback);
        }
    }
}
