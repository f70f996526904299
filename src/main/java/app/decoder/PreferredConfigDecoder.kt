package app.decoder

import android.graphics.BitmapFactory
import app.memory.BitmapPool
import app.pools.ObjectPool
import com.facebook.imageutils.BitmapUtil

/** Decodes images to Bitmap. Uses the preferredConfig attribute to compute the resulting byte count.
 */
class PreferredConfigDecoder(
    bitmapPool: BitmapPool,
    decodeBuffers: ObjectPool,
    platformDecoderOptions: PlatformDecoderOptions,
) : PlatformDecoder(bitmapPool, decodeBuffers, platformDecoderOptions) {

    override fun getByteCount(width: Int, height: Int, options: BitmapFactory.Options): Int {
        // Size comes from the requested config, so inPreferredConfig must be set before decoding;
        // null throws IllegalStateException.
        val inPreferredConfig = checkNotNull(options.inPreferredConfig)
        return BitmapUtil.getSizeInByteForBitmap(width, height, inPreferredConfig)
    }
}
