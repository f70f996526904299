/*
 * A RecyclerView holder that binds ItemAvatarBinding to its item view once, at construction.
 */
package app.rate.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemAvatarBinding

class RateItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemAvatarBinding.bind(itemView)
}
