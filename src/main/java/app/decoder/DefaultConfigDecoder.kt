/*
 * Reports a decoded bitmap's byte size from the config the decoder actually produced, falling back
 * to ARGB_8888 when none is set; the pools and options pass straight to PlatformDecoder.
 */
package app.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.memory.BitmapPool
import app.pools.ObjectPool
import com.facebook.imageutils.BitmapUtil

class DefaultConfigDecoder(
    bitmapPool: BitmapPool,
    decodeBuffers: ObjectPool,
    private val platformDecoderOptions: PlatformDecoderOptions,
) : PlatformDecoder(bitmapPool, decodeBuffers, platformDecoderOptions) {

    override fun getByteCount(width: Int, height: Int, options: BitmapFactory.Options): Int {
        return BitmapUtil.getSizeInByteForBitmap(width, height, options.outConfig ?: Bitmap.Config.ARGB_8888)
    }
}
