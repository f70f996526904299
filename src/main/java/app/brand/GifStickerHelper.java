/*
 * Fetches a GIF from a network URL, converts it to WebP and writes it to the target path. It
 * prefers the image loader's cached copy over a new download and returns whether the file was
 * written.
 */
package app.brand;

import core.AppContext;
import logging.Logger;

import android.webkit.URLUtil;

import com.calrolin.common.utils.AppUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.GifStickerConverter;
import com.bratelio.sticker.utils.StreamUtils;
import com.bratelio.sticker.utils.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

/**
 * GIF 贴纸下载与转换逻辑。
 */
public abstract class GifStickerHelper  {

	/**
	 * Returns false for a non-network URL, when no stream opens, when conversion yields null, or
	 * when reading or writing throws.
	 */
	public static boolean downloadGifAsSticker(String gifUrl, String targetFile) {

		if (!URLUtil.isNetworkUrl(gifUrl)) {
			return false;
		}

		Logger.i("GifStickerHelper", "downloadGifAsSticker start gifUrl=" + gifUrl + "; fileName=" + targetFile);
		File gifHash = ImageLoader.getCachedFile(AppContext.get(), gifUrl);

		InputStream gifIs = null;
		try {
			// A cache hit avoids a second download; open errors are only logged here and end up in
			// the null check below.
			if (gifHash != null) {
				gifIs = new FileInputStream(gifHash);
			} else {
				gifIs = StreamUtils.openStream(gifUrl, true);
			}
		} catch (Throwable t) {
			Logger.e("GifStickerHelper", "download gif failed", t);
		}

		if (gifIs == null) {
			return false;
		}


		try {
			byte[] gifBytes = ByteStreamsKt.readBytes(gifIs);
			byte[] webp = GifStickerConverter.encodeGif(null, gifBytes, null);
			if (webp == null) {
				return false;
			}
			FileUtils.writeBytes(targetFile, webp);
		} catch (Exception e) {
			Logger.e("GifStickerHelper", "save gif as webp failed", e);
			return false;
		} finally {
			// Runs on every path once a stream exists, including the early return on a null
			// conversion.
			AppUtils.closeQuietly(gifIs);
		}
		return true;
	}
}
