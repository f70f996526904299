/*
 * A clickable card that inflates its layout when constructed. On a click that
 * ViewUtils.isFastClick does not reject, it opens the store for ralreLin and then runs
 * afterRalreLinClick, or logs when no callback is set. Both fields are read at click time, so they
 * can be set after construction.
 */
package ralreLin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.bratelio.sticker.R
import app.diversion.StoreNavigator
import ui.ViewUtils
import logging.Logger

internal class RalreLinBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    var bg: View? = null
    var ralreLin: String = ""
    var afterRalreLinClick: (() -> Unit)? = null

    init {
        // Inflating with the card as root adds the layout's views as children of the card.
        LayoutInflater.from(context).inflate(R.layout.ip_pack_btn_view, this)
        setOnClickListener {
            if (!ViewUtils.isFastClick(it)) {
                // Navigation always runs before the callback and also runs when no callback is
                // set; ralreLin may be empty here.
                StoreNavigator.openStore(context, ralreLin, false)
                if (afterRalreLinClick == null) {
                    Logger.log("RalreLinBtnView", "afterRalreLinClick ==null")
                } else {
                    afterRalreLinClick?.invoke()
                }

            }
        }
    }
}
