package com.bratelio.sticker.moudle.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bratelio.sticker.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Pages through the stickers of the "stickers" argument, starting at "pos".
 */
class StickerPreviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sticker_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        val stickers: List<SimpleSticker> = args.getParcelableArrayList<SimpleSticker>("stickers") ?: emptyList()
        val pager = view.requireViewById<ViewPager2>(R.id.sticker_preview_pager)
        pager.adapter = PageAdapter(stickers)
        pager.setCurrentItem(args.getInt("pos", 0), false)
    }

    private class PageHolder(val image: SimpleDraweeView) : RecyclerView.ViewHolder(image)

    private class PageAdapter(private val stickers: List<SimpleSticker>) : RecyclerView.Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_preview_page, parent, false) as SimpleDraweeView)

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.image.setImageURI(stickers[position].uri, null)
        }

        override fun getItemCount(): Int = stickers.size
    }
}
