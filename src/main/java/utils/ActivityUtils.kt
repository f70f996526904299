package utils

import android.app.Activity

/** Activity state checks. */
object ActivityUtils {
    /** True when the activity is gone, finishing or destroyed. */
    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
