package resource

import android.content.Context
import androidx.annotation.DimenRes

/** Reads resource values. */
object ResUtils {
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun getDimen(context: Context, @DimenRes id: Int): Int = getDimensionPixelSize(context, id)
}
