/*
 * Row holder that binds the ad card layout to its item view once, when the holder is constructed.
 */
package app.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.AdCardBinding

class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var binding: AdCardBinding = AdCardBinding.bind(view)

}
