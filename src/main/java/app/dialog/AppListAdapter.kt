/*
 * Shows each share target as an icon and name, and on a tap logs an analytics event, works out
 * what to share and hands it to that target. The data comes from resolver when it returns a value,
 * otherwise from the last selectedItem, and the result is kept in selectedItem so later taps can
 * fall back to it.
 */
package app.dialog

import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import app.ui.binding2.ItemBinding
import share.CommonShareData
import sharing.ShareTarget

class AppListAdapter : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    var apps: List<ShareTarget> = emptyList()
    var selectedItem: CommonShareData? = null
    var onChanged: (() -> Unit)? = null
    var pageName: String = ""
    var dialogName: String = ""

    private var key: String? = null
    var resolver: ((String?) -> CommonShareData?)? = null

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mdl_h_share_item, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo = apps[position]
        holder.binding.icon.setImageResource(appInfo.iconRes())
        holder.binding.title.text = appInfo.getAppName()

        // The event name joins the page and dialog names: pageName "Home" and dialogName "Share"
        // give "Home_ShareDlg_Item_Click". It is sent even when nothing gets shared.
        holder.binding.root.setOnClickListener {
            EventTracker.sendMap(
                "${pageName}_${dialogName}Dlg_Item_Click",
                mapOf("portal" to appInfo.shortCode())
            )
            // If resolver is unset or returns null and selectedItem is also null, no share happens
            // and onChanged is not called.
            val data = resolver?.invoke(key) ?: selectedItem
            selectedItem = data
            if (data != null) {
                appInfo.share(data)
                onChanged?.invoke()
            }
        }
    }

    override fun getItemCount(): Int {
        return apps.size
    }
}
