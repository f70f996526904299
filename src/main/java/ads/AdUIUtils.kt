package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import adutil.AdRenderer
import com.bratelio.sticker.R

/** Puts a loaded ad into a container, laid out as the message-list native ad. */
object AdUIUtils {
    @JvmStatic
    fun inflateAd(context: Context, container: ViewGroup, ad: AdWrapper) {
        AdRenderer.render(context, container, View.inflate(context, R.layout.layout_ad_message_list, null), ad, null)
    }
}
