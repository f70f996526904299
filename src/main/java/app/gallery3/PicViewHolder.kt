/*
 * Holds the inflated picture item binding for the adapter's binding code.
 */
package app.gallery3

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.PicItemBinding

class PicViewHolder(
    val binding: PicItemBinding
) : RecyclerView.ViewHolder(binding.root)
