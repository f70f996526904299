/*
 * Backs sticker search. It keeps a local keyword history of at most ten entries in the key-value
 * store, logs searched keywords to the server, passes pack and sticker searches to PackApi and
 * StickerApi, and fetches search suggestions. Suggestion lists hold SearchSuggest items: flag 0
 * marks an online tag, and a history entry carrying the saved keywords under the "history" extra
 * uses flag 1, 2 or 3. loadSearchSuggests may call the listener twice, first with history and then
 * with the server result or an error.
 */
package api.sticker;

import app.di.ServiceLocator;
import flags.FeatureFlags;
import app.listener.ListListener;
import logging.Logger;
import app.remoteconfig.StickerConfig;
import storage.KeyValueStore;

import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.AppUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SearchSuggest;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class SearchApi {

	static List toSearchResults(String content, boolean withHistory) {
		return buildResults(content, withHistory);
	}
	static SearchSuggest createFlagSuggest(int suggest) {
		return createSuggestWithHistory(suggest);
	}
	/**
	 * Parses content into OnlineTag models and makes each a flag-0 suggest keyed by the tag name,
	 * keeping its image url only when non-empty. With history, an entry goes in at index 0 with
	 * flag 3 if no tags were parsed, else flag 2; for example, two tags give [history(2), tag,
	 * tag].
	 */
	private static List buildResults(String content, boolean withHistory) {
		Logger.debug("Api.Search", "buildResults:OnlineTag " + content);
		List<OnlineTag> tags = new LinkedList<>(ModelParser.createModels(content, OnlineTag.class));
		List searchResults = new ArrayList();
		for (OnlineTag tag : tags) {
			SearchSuggest suggest = new SearchSuggest();
			suggest.setFlag(0);
			suggest.setKey(tag.getName());
			searchResults.add(suggest);
			if (!StringUtils.isEmpty(tag.getImageUrl())) {
				suggest.setImageUrl(tag.getImageUrl());
			}
		}
		if (withHistory) {
			final int flag = CollectionUtils.isEmpty(searchResults) ? 3 : 2;
			searchResults.add(0, createSuggestWithHistory(flag));
		}
		return searchResults;
	}

	public static void clearSearchHistory() {
		KeyValueStore store = KeyValueStore.getInstance();
		store.remove("SearchHistory");
	}

	public static List loadSearchHistory() {
		KeyValueStore store = KeyValueStore.getInstance();
		String[] keywords = store.getStringArray("SearchHistory");
		return new ArrayList(Arrays.asList(keywords));
	}

	/**
	 * Reads the stored history on each call, so the entry reflects the store at the moment it is
	 * created.
	 */
	private static SearchSuggest createSuggestWithHistory(final int flag) {
		final List<String> keywords = loadSearchHistory();

		final SearchSuggest suggest = new SearchSuggest();
		suggest.setFlag(flag);
		suggest.getExtras().putExtra("history", keywords);

		return suggest;
	}

	/**
	 * Moves keyword to the front of the history, removing any earlier copy so it is not
	 * duplicated, and keeps only the newest ten; for example, a full history [a..j] plus k is
	 * stored as [k, a..i].
	 */
	public static void recordSearchKeyword(String keyword) {
		try {
			KeyValueStore store = KeyValueStore.getInstance();
			String[] keywords = store.getStringArray("SearchHistory");
			ArrayList history = new ArrayList(Arrays.asList(keywords));
			history.remove(keyword);
			history.add(0, keyword);
			List subList = history;
			if (CollectionUtils.size(history) > 10) {
				subList = subList.subList(0, 10);
			}
			store.putArray("SearchHistory", subList.toArray());
		} catch (Throwable e2) {
		}
		// The server log uses the trimmed keyword and an id hashed from its lowercase form, so
		// case variants share one id; blank keywords are stored locally but not logged.
		String trimmed = StringUtils.trim(keyword);
		if (!StringUtils.isEmpty(trimmed)) {
			String id = AppUtils.hash(trimmed.toLowerCase());
			Logger.debug("Api.Search", "recordSearchKeywords: keywords=" + trimmed + "; id=" + id);
			Map<String, Object> map = new HashMap<>();
			map.put("id", id);
			map.put("flag", 3);
			map.put("group", 97);
			map.put("name", trimmed);
			Map<String, Object> map2 = new HashMap<>();
			map2.put("id", id);

			Map<String, Object> headers = new LinkedHashMap<>();
			if (!HttpApiHelper.INSTANCE.isEnabled()) {
				StickerConfig rc = ServiceLocator.get(StickerConfig.class);
				headers.put("client_ver", rc.getClientVersion());
			}

			// map2 holds the id for the {id} placeholder in the path, while map carries the tag
			// fields.
			HttpApiHelper.postAsync("/r/t/tag/{id}/searchLog",
					headers, map, map2,
					false, 0L, new ResultCallback() {
						@Override
						public void onFailure(Result msg) {
							Logger.debug("Api.Search", "fail:" + msg.getMsg());
						}

						@Override
						public void onSuccess(Result content) {
							Logger.debug("Api.Search", "success");
						}
					});
		}
	}

	public static void searchStickerPacks(String keyword, String pageKey, boolean isPremium, boolean isFooter, String userId, boolean isFavorite, ListListener listener) {
		PackApi.loadOnlinePackList(keyword, pageKey, isPremium, isFooter, "/r/p/packs/list/search", userId, null, 0L, isFavorite, listener);
	}


	public static void searchStickers(String keyword, boolean isPremium, String userId, boolean isFavorite, ListListener listener) {
		StickerApi.loadStickerList(keyword, null, "/r/s/stickers/list/search", false, "", userId, 1, isFavorite, isPremium, false, listener);
	}

	public static void loadDefaultSuggests(ListListener listener) {
		loadSearchSuggests(true, listener);
	}

	/**
	 * With withHistory and a listener, the history entry (flag 1) is delivered at once, before the
	 * network call, so the listener must accept a second result.
	 */
	public static void loadSearchSuggests(boolean withHistory, ListListener listener) {
		if (withHistory && listener != null) {
			final List flags = Collections.singletonList(createSuggestWithHistory(1));
			listener.onResult(true, true, flags);
		}
		try {
			final Map<String, Object> params = new LinkedHashMap<>();
			if (FeatureFlags.useZeroBasedPage()) {
				params.put("page", 0);
			} else {
				params.put("page", 1);
			}

			if (!HttpApiHelper.INSTANCE.isEnabled()) {
				StickerConfig rc = ServiceLocator.get(StickerConfig.class);
				params.put("client_ver", rc.getClientVersion());
			}
			HttpApiHelper.getAsync("/r/t/tags/searchSuggest", params, null, true, 0L, new ResultCallback() {
				@Override
				public void onSuccess(Result content) {
					List list = toSearchResults(content.getContent(), withHistory);
					if (listener != null) {
						listener.onResult(true, false, list);
					}
				}

				@Override
				public void onFailure(Result msg) {
					Logger.info("Api.Search", "suggest 0: " + msg.getMsg());
					if (listener != null) {
						// On failure, and also on a thrown exception, withHistory callers still
						// get a flag-3 history entry as the error payload; otherwise the payload
						// is empty.
						List flags = withHistory ? Collections.singletonList(createFlagSuggest(3)) : Collections.EMPTY_LIST;
						listener.onError(flags, msg.getMsg());
					}
				}
			});
		} catch (Throwable e) {
			if (listener != null) {
				List flags2 = withHistory ? Collections.singletonList(createSuggestWithHistory(3)) : Collections.EMPTY_LIST;
				listener.onError(flags2, e.getMessage());
			}
		}
	}
}
