/*
 * Holds the view binding of a banner row so the adapter can add content.
 */
package sticker.packlist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding2.BannerBinding

class BannerViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding = BannerBinding.bind(itemView)
}
