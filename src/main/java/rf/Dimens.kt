package rf

import android.content.res.Resources

/** This many dp in pixels, with the screen's density. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
