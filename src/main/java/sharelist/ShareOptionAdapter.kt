package sharelist

import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareCollectData
import app.share.ThirdPartyInfo
import app.share3.DiscordShare
import app.share3.FacebookShare
import app.share3.KakaoShare
import app.share3.LineShare
import app.share3.MessengerShare
import app.share3.MoreShare
import app.share3.SmsShare
import app.share3.TelegramShare
import app.ui.binding2.ItemBinding
import com.bratelio.sticker.R
import listeners.OpenTimeDefaults
import share.CommonShareData
import sharing.ShareTarget
import share.target.InstagramDirectShareTarget
import share.target.InstagramShareTarget
import share.target.WhatsAppShareTarget

/**
 * The share panel's row of apps: one row per listed target that the app knows by its short code.
 * A click takes the share data from onShare, sends it to the target and closes the panel.
 */
class ShareOptionAdapter : RecyclerView.Adapter<ShareOptionAdapter.ViewHolder>() {
    private val knownTargets: List<ShareTarget> = listOf(
        WhatsAppShareTarget(), InstagramShareTarget(), InstagramDirectShareTarget(),
        LineShare(), KakaoShare(), TelegramShare(), FacebookShare(), MessengerShare(), DiscordShare(),
        SmsShare(), MoreShare()
    )
    private var targets: List<ShareTarget> = emptyList()

    var shareTargets: List<ThirdPartyInfo>? = null
        set(value) {
            field = value
            targets = value.orEmpty().mapNotNull { info -> knownTargets.firstOrNull { it.shortCode() == info.name } }
        }
    var collectData: ShareCollectData? = null
    var onDismiss: (() -> Unit)? = null
    var dismissListener: OpenTimeDefaults? = null
    var onShare: ((String) -> CommonShareData)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mdl_h_share_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val target = targets[position]
        holder.binding.icon.setImageResource(target.iconRes())
        holder.binding.title.text = target.getAppName()
        holder.binding.root.setOnClickListener {
            if (dismissListener == null) {
                EventTracker.sendMap(
                    "${collectData?.collectPage}_${collectData?.shareEventType}Dlg_Item_Click",
                    mapOf("portal" to target.shortCode())
                )
            }
            val data = onShare?.invoke(target.shortCode()) ?: return@setOnClickListener
            target.share(data)
            data.onDoShare?.invoke()
            onDismiss?.invoke()
        }
    }

    override fun getItemCount(): Int = targets.size
}
