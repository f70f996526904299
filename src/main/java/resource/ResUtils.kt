package resource

import android.content.Context
import androidx.annotation.DimenRes
import core.AppContext

/** Reads resource values. */
object ResUtils {
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun getDimen(context: Context, @DimenRes id: Int): Int = getDimensionPixelSize(context, id)

    /** The dimension in pixels, unrounded, read through the application context. */
    @JvmStatic
    fun getDimen(@DimenRes id: Int): Float = AppContext.get().resources.getDimension(id)
}
