/*
 * Fetches the editor template for a sticker style synchronously. fetchStickerTemplate starts an
 * asynchronous GET, then blocks the calling thread on a one-count waiter for up to ten seconds and
 * returns what the callback stored. parseTemplate turns the response JSON into an
 * OnlineStickerTemplate using a Gson whose exclusion strategy skips no field or class.
 */
package api.sticker;

import app.di.ServiceLocator;
import logging.Logger;
import app.remoteconfig.StickerConfig;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;
import com.bratelio.sticker.utils.CompletionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class StickerTemplateApi {
    public static OnlineStickerTemplate parseTemplate(String content) {
        GsonBuilder builder = new GsonBuilder();
        // Both methods return false, so every field and class takes part in parsing.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class clazz) {
                return false;
            }
        };
        GsonBuilder configured = builder.setExclusionStrategies(strategy);
        Gson gson = configured.create();
        Class<OnlineStickerTemplate> templateClass = OnlineStickerTemplate.class;
        Object content2 = ModelParser.createModel(content, templateClass, gson);
        return (OnlineStickerTemplate) content2;
    }

    /**
     * stickerId fills the {stickerId} placeholder in the request path.
     */
    public static OnlineStickerTemplate fetchStickerTemplate(String stickerId) {
        Map<String, Object> headers = new HashMap<>();

        if (!HttpApiHelper.INSTANCE.isEnabled()) {
            StickerConfig config = ServiceLocator.get(StickerConfig.class);
            headers.put("client_ver", config.getClientVersion());
        }

        // The callback counts down on success, on a parse error and on server failure alike, so
        // await returns as soon as any response arrives.
        final CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        final CompletionUtils.ResultHolder holder = new CompletionUtils.ResultHolder();
        final Map<String, Object> paths = Collections.singletonMap("stickerId", stickerId);

        HttpApiHelper.getAsync(
                "/r/s/stickerStyles/{stickerId}/editor",
                headers, paths,
                false, 0L, new ResultCallback() {

                    @Override
                    public void onSuccess(Result content) {
                        try {
                            OnlineStickerTemplate template = StickerTemplateApi.parseTemplate(content.getContent());
                            holder.set(template);
                            waiter.countDown();
                        } catch (Throwable e5) {
                            waiter.countDown();
                            Logger.error("Api.Http.Style", "error ", e5);
                        }
                    }

                    @Override
                    public void onFailure(Result msg) {
                        waiter.countDown();
                    }
                });
        // Returns after the countdown or after 10000 ms; on timeout, failure or a parse error the
        // callback never sets the holder.
        waiter.await(10000L);

        return (OnlineStickerTemplate) holder.get();
    }
}
