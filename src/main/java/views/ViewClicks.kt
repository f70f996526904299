package views

import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** True when this view was clicked less than half a second ago. */
fun View.isFastClick(): Boolean = ui.ViewUtils.isRepeatClick(this)

/** dp to whole pixels, with the screen's density. */
fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
