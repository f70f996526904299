/*
 * Shows each feature item with its icon and a title read from a string resource, in the same item
 * layout the share list uses. A tap logs an analytics event tagged with the item's portal, runs
 * the item's own click action and then calls clickCallback, so the callback runs after that action
 * returns.
 */
package app.dialog

import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import app.ui.binding2.ItemBinding
import app.share3.FeatureItem

class FeatureAdapter : RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>() {

    var features: List<FeatureItem> = emptyList()
    var clickCallback: (() -> Unit)? = null
    var pageName: String = ""
    var dialogName: String = ""

    class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mdl_h_share_item, parent, false)
        return FeatureViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val item = features[position]
        holder.binding.icon.setImageResource(item.getIcon())
        holder.binding.title.text = holder.itemView.context.getString(item.getTitleRes())
        holder.binding.root.setOnClickListener {
            // With pageName "Home" and dialogName "Share" the event is
            // "Home_ShareDlg_Feature_Item_Click".
            EventTracker.sendMap(
                "${pageName}_${dialogName}Dlg_Feature_Item_Click",
                mapOf("portal" to item.getPortal())
            )
            item.onClick()
            clickCallback?.invoke()
        }
    }

    override fun getItemCount(): Int {
        return features.size
    }
}
