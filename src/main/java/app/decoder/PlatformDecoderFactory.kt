/*
 * Builds a BitmapDecoder that shares the pool factory's bitmap pool and a set of decode buffers.
 * From API 26 it picks DefaultConfigDecoder, which sizes bitmaps by their output config; below
 * that, PreferredConfigDecoder, which sizes by the requested config.
 */
package app.decoder

import android.os.Build
import app.buffers.SharedDecodeBuffers
import app.memory.PoolFactory
import app.pools.ObjectPool
import app.pools.SimpleObjectPool
import java.nio.ByteBuffer

object PlatformDecoderFactory {
    @JvmStatic
    fun create(
        poolFactory: PoolFactory,
        isNativeMemory: Boolean,
        useBufferPool: Boolean,
        platformDecoderOptions: PlatformDecoderOptions,
    ): BitmapDecoder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val bitmapPool = poolFactory.bitmapPool
            val decodeBuffers = createDecodeBuffers(poolFactory, useBufferPool)
            return DefaultConfigDecoder(bitmapPool, decodeBuffers, platformDecoderOptions)
        } else {
            val bitmapPool = poolFactory.bitmapPool
            val decodeBuffers = createDecodeBuffers(poolFactory, useBufferPool)
            return PreferredConfigDecoder(bitmapPool, decodeBuffers, platformDecoderOptions)
        }
    }

    @JvmStatic
    fun createDecodeBuffers(
        poolFactory: PoolFactory,
        useBufferPool: Boolean
    ): ObjectPool {
        // With useBufferPool the process-wide shared buffers are reused; otherwise a new pool is
        // filled with decodeBufferCount heap buffers of the shared buffer size, so a count of zero
        // gives an empty pool.
        if (useBufferPool) {
            return SharedDecodeBuffers.INSTANCE
        } else {
            val count = poolFactory.decodeBufferCount
            val decodeBuffers: ObjectPool = SimpleObjectPool(count)
            for (i in 0 until count) {
                decodeBuffers.add(ByteBuffer.allocate(SharedDecodeBuffers.getBufferSize()))
            }
            return decodeBuffers
        }
    }
}
