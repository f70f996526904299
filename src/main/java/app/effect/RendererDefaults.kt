package app.effect

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

/** Defaults for effect renderers: 500 ms, decelerating. */
object RendererDefaults {
    val defaultDuration: Long = 500L
    val defaultInterpolator: TimeInterpolator = DecelerateInterpolator(2f)
}
