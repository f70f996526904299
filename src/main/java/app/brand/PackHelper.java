/*
 * Manages the local sticker packs. It creates blank user packs from bundled placeholder images,
 * copies default sticker assets once per configured version, loads installed packs decorated with
 * publisher info, cloud and upload flags, whitelist state and optional verification, and refreshes
 * whitelist flags after a delay. The "download_packs" string array in the key-value store is
 * shared state: createLocalPack appends to it, countDownloadedPacks and loadDownloadedPacks filter
 * by it, and both load methods set the cloud flag from it.
 */
package app.brand;

import core.AppContext;

import android.content.res.AssetManager;

import app.remoteconfig.StickerConfig;
import app.sticker.helper.PackRepository;
import app.sticker.loader.LocalPackDao;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.pack.PackSync;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import storage.KeyValueStore;
import logging.Logger;
import app.di.ServiceLocator;

public abstract class PackHelper {
	/**
	 * Placeholder sticker file names for new animated packs; createLocalPack turns each name into
	 * one Sticker.
	 */
	public static final List<String> ANIM_EMPTY_STICKERS;
	/**
	 * Placeholder sticker file names for new static packs, used the same way.
	 */
	public static final List<String> EMPTY_STICKERS;

	static {
		ANIM_EMPTY_STICKERS = Arrays.asList(new String[]{"anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp"});
		EMPTY_STICKERS = Arrays.asList(new String[]{"empty_sticker.webp", "empty_sticker1.webp", "empty_sticker2.webp"});
	}

	/**
	 * After a 100 ms delay, re-reads the whitelist state of each pack in place and passes the same
	 * objects to the callback. Null or empty input returns without ever calling the callback.
	 */
	public static void updateOnlineWhitelist(PacksLoadedCallback callback, OnlineStickerPack... packs) {
		if (packs == null || packs.length == 0)
			return;

		ThreadUtils.postDelayed(() -> {
			for (OnlineStickerPack pack: packs) {
				pack.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));
			}

			callback.onPacksLoaded(Arrays.asList(packs));
		}, 100L);
	}

	/**
	 * Same flow as updateOnlineWhitelist, but for StickerPack instances and using
	 * setIsWhitelisted.
	 */
	public static void updateLocalWhitelist(PacksLoadedCallback callback, StickerPack... packs) {
		if (packs == null || packs.length == 0)
			return;

		ThreadUtils.postDelayed(() -> {
			for (StickerPack pack: packs) {
				pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));
			}

			callback.onPacksLoaded(Arrays.asList(packs));
		}, 100L);
	}

	/**
	 * Copies the asset and also registers the written file in the local sticker order.
	 */
	private static boolean copyAsset(String fileName, String filePath) {
		return copyAssetToFile(fileName, filePath, true);
	}

	/**
	 * Reads the whole asset at filePath into memory, then writes it to fileName through
	 * FileUtils.writeBytes. It returns false when the write reports failure or when anything
	 * throws, such as open on a missing asset; the order update then also counts as part of the
	 * try. The stream is closed in every case.
	 */
	private static boolean copyAssetToFile(String fileName, String filePath, boolean add) {
		AssetManager assetManager = AppContext.get().getAssets();
		InputStream sourceStream = null;
		boolean result = true;
		try {
			sourceStream = assetManager.open(filePath);
			int bufferSize = 100;
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			// When the requested length is above zero, read returns at least one byte or -1 at end
			// of stream, so the > 0 test stops exactly at end of input.
			while ((length = sourceStream.read(buffer, 0, bufferSize)) > 0) {
				byteBuffer.write(buffer, 0, length);
			}
			if (!FileUtils.writeBytes(fileName, byteBuffer.toByteArray())) {
				result = false;
			} else {
				// Registration only happens after a successful write, so a failed copy never
				// enters the sticker order.
				if (add)
					LocalStickerHelper.updateLocalStickerOrder(fileName, true, false);
			}
		} catch (Exception e) {
			Logger.error("PackHelper", e);
			result = false;
		} finally {
			AppUtils.closeQuietly(sourceStream);
		}
		return result;
	}

	/**
	 * Builds a pack of three placeholder stickers and registers it with StickerPackLoader. Only
	 * after that succeeds does it record the id in "download_packs" and insert a MineLocalPack
	 * row, with type 1 for animated and 0 otherwise and the current time as both timestamps. If
	 * the add returns null, it returns null and neither the store nor the DAO is touched.
	 */
	public static StickerPack createLocalPack(String name, String authorName, boolean isAnimated) {
		List<Sticker> stickers = new ArrayList<>();
		List temp = isAnimated ? ANIM_EMPTY_STICKERS  : EMPTY_STICKERS;
		for (String path: (List<String>) temp) {
			stickers.add(new Sticker(path));
		}

		// The tray is the PNG of "empty_sticker.webp" even for animated packs.
		StickerPack pack = new StickerPack(name, LocalStickerHelper.convertWebpToPng("empty_sticker.webp"), stickers);
		pack.setAnimatedStickerPack(isAnimated);
		pack.setPublisher(authorName);
		if (StickerPackLoader.addStickerPack(AppContext.get(), pack) == null)
			return null;

		KeyValueStore.getInstance().addToArray("download_packs", pack.getIdentifier());
		MineLocalPack mineLocalPack = new MineLocalPack(pack.getIdentifier(), pack.getName(), isAnimated ? 1 : 0, System.currentTimeMillis(), System.currentTimeMillis());
		LocalPackDao.insert(mineLocalPack);
		return pack;
	}

	/**
	 * Counts the installed packs whose identifier appears in "download_packs". Ids in the array
	 * that have no installed pack add nothing.
	 */
	public static int countDownloadedPacks() {
		ArrayList<StickerPack> packs = StickerPackLoader.getStickerPacks(AppContext.get());
		List asList = Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs"));
		int count = 0;
		for (StickerPack pack: packs) {
			if (asList.contains(pack.getIdentifier()))
				count++;
		}
		return count;
	}

	/**
	 * Works in two passes. The first decorates every installed pack: optional publisher name and
	 * avatar, cloud flag, whitelist and optional verification. The second drops the packs whose id
	 * is not in "download_packs", so every returned pack has its cloud flag set to true.
	 */
	public static ArrayList<StickerPack> loadDownloadedPacks(boolean loadTruthNames, boolean loadChecksum) {
		try {
			Logger.debug("PackHelper", "loadPacks withTruthName=" + loadTruthNames + "; " +
					"withVerify=" + loadChecksum);
			ArrayList<StickerPack> packs = StickerPackLoader.getStickerPacks(AppContext.get());
			Iterator iterator = packs.iterator();

			while (iterator.hasNext()) {
				StickerPack pack = (StickerPack) iterator.next();
				if (loadTruthNames) {
					// 加载自定义用户信息
					OnlineUserInfo info = PackRepository.getUserInfo(pack.getIdentifier(), ServiceLocator.get(StickerConfig.class).isPublisherQueryEnabled() ? pack.getPublisher() : null);
					pack.setPublisher(info.getName());
					pack.setAvatar(info.getAvatar());
				}

				// 加载收藏状态
				pack.setCloudPack(Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs")).contains(pack.getIdentifier()));

				// 加载白名单
				pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));

				// 校验贴纸包
				if (loadChecksum) {
					PackSync.verify(AppContext.get(), pack);
				}
			}

			// 不在下载列表中的则移除
			List asList = Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs"));
			// Removing through the iterator lets entries be dropped mid-loop without a
			// ConcurrentModificationException.
			iterator = packs.iterator();
			while (iterator.hasNext()) {
				StickerPack pack = (StickerPack) iterator.next();
				if (!asList.contains(pack.getIdentifier())) {
					iterator.remove();
				}
			}

			return packs;
		} catch (Exception e) {
			Logger.error("PackHelper", e);
		}
		// Any exception in either pass discards all work and yields a new empty, mutable list
		// rather than null.
		return new ArrayList<>(Collections.EMPTY_LIST);
	}

	/**
	 * Like loadDownloadedPacks, but every installed pack is kept. Each is also flagged as uploaded
	 * when its id is in "upload_packs".
	 */
	public static ArrayList<StickerPack> loadAllPacks(boolean withTruthName, boolean withVerify) {
		try {
			Logger.debug("PackHelper", "loadPacks withTruthName=" + withTruthName + "; withVerify=" + withVerify);
			ArrayList<StickerPack> packs = StickerPackLoader.getStickerPacks(AppContext.get());

			for (StickerPack pack: packs) {
				if (withTruthName) {
					OnlineUserInfo info = PackRepository.getUserInfo(pack.getIdentifier(), ServiceLocator.get(StickerConfig.class).isPublisherQueryEnabled() ? pack.getPublisher() : null);
					pack.setPublisher(info.getName());
					pack.setAvatar(info.getAvatar());
				}

				pack.setCloudPack(Arrays.asList(KeyValueStore.getInstance().getStringArray("download_packs")).contains(pack.getIdentifier()));
				pack.setUploaded(Arrays.asList(KeyValueStore.getInstance().getStringArray("upload_packs")).contains(pack.getIdentifier()));
				pack.setIsWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));

				if (withVerify) {
					PackSync.verify(AppContext.get(), pack);
				}
			}

			return packs;
		} catch (Exception e) {
			Logger.error("PackHelper", e);
		}
		return new ArrayList<>(Collections.EMPTY_LIST);
	}

	/**
	 * Copies each configured default sticker, with registration, and each extra default asset,
	 * without registration, from "stickers/<name>" in assets to a file called <name>. The done
	 * flag key embeds the version, so version 3 gives "default_sticker_3", and a new version
	 * triggers a fresh copy.
	 */
	public static void copyDefaultStickers() {
		try {
			String pref = "default_sticker_" + ServiceLocator.get(StickerConfig.class).getDefaultStickerVersion();
			if (!KeyValueStore.getInstance().getBoolean(pref, false)) {
				boolean allCopySuccess = true;
				for (String filePath: ServiceLocator.get(StickerConfig.class).getDefaultStickers()) {
					// copyAsset runs before the flag test, so every file is still attempted after
					// an earlier failure; the second operand only keeps the flag false.
					if (!copyAsset(filePath, "stickers/" + filePath) || !allCopySuccess) {
						allCopySuccess = false;
					}
				}

				for (String filePath: ServiceLocator.get(StickerConfig.class).getDefaultStickerAssets()) {
					// These files are written without being registered with LocalStickerHelper.
					if (!copyAssetToFile(filePath, "stickers/" + filePath, false) || !allCopySuccess) {
						allCopySuccess = false;
					}
				}

				// The flag is stored only when every copy succeeded, so any failure makes the next
				// call retry the whole set.
				if (allCopySuccess) {
					KeyValueStore.getInstance().put(pref, Boolean.TRUE);
				}
			}
		} catch (Exception e) {
			Logger.error("PackHelper", e);
		}
	}

	/**
	 * Receives the packs after their whitelist flags are refreshed.
	 */
	public interface PacksLoadedCallback {
		void onPacksLoaded(List packs);
	}
}
