package cache

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor

/** The compositor's frame cache for a one-pass conversion: no frame is kept, each is drawn anew. */
class FrameCache : AnimatedImageCompositor.Callback {
    override fun onIntermediateResult(frameNumber: Int, bitmap: Bitmap) {
    }

    override fun getCachedBitmap(frameNumber: Int): CloseableReference<Bitmap>? = null
}
