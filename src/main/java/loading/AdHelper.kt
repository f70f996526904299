package loading

import android.content.Context
import dialog.ActivityHelper
import java.lang.ref.WeakReference

/** The one loading dialog of the screen in front: showLoading puts it up, hideLoading takes it down. */
object AdHelper {
    private var shownOn: WeakReference<Context>? = null

    @JvmStatic
    fun showLoading(context: Context?) {
        shownOn = WeakReference(context)
        ActivityHelper.showLoading(context)
    }

    @JvmStatic
    fun hideLoading() {
        ActivityHelper.hideLoading(shownOn?.get())
        shownOn = null
    }
}
