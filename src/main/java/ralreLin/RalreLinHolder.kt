package ralreLin

import android.content.Context
import android.view.ViewGroup
import com.bratelio.sticker.utils.StringUtils
import extensions.CoroutineUtils
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers

class RalreLinHolder {
    private var ralreLinView: RalreLinBtnView? = null

    var afterRalreLinClick: (() -> Unit)? = null
        set(value) {
            field = value
            // Keeps a button that already exists in step with the new callback; a button created
            // later gets the callback copied in updateRalreLin.
            ralreLinView?.afterRalreLinClick = value
        }

    fun updateRalreLin(context: Context?, container: ViewGroup, ralreLin: String?) {
        // With no context nothing is scheduled, so neither the button nor the container is
        // changed.
        context ?: return
        CoroutineUtils.launch(context as LifecycleOwner, Dispatchers.Main) {
            // An empty pack removes the button and gives clicks back to the container
            if (StringUtils.isEmpty(ralreLin)) {
                ralreLinView?.let {
                    // Teardown runs only while the button is a child of this container; otherwise
                    // ralreLinView keeps its reference.
                    if (container.indexOfChild(it) != -1) {
                        it.ralreLin = ""
                        container.removeView(it)
                        container.isClickable = true
                        ralreLinView = null
                    }
                }
            } else {
                if (ralreLinView == null) {
                    ralreLinView = RalreLinBtnView(context)
                }
                ralreLinView?.run {
                    if (container.indexOfChild(this) == -1) {
                        // The container stops taking clicks while the button is shown; the
                        // empty-pack branch turns them back on.
                        container.isClickable = false
                        container.addView(this)
                    }
                    // Copied on every update so a button created after the setter last ran still
                    // gets the callback.
                    afterRalreLinClick = this@RalreLinHolder.afterRalreLinClick
                    this.ralreLin = ralreLin ?: ""
                }
            }
        }
    }
}
