/*
 * Turns feed items into pack rows: view types accepted by TalraRoFeedItem.isType get an
 * item_mine_pack view wrapped in TalraRoViewHolder, and all other types are left to
 * BaseRecyclerAdapter. Binding runs bindItem, then bindTalraRo, then the parent's binding, then
 * TalraRoViewHolder.bindPack with the two stored click callbacks. bindPack receives the callbacks
 * when a row binds, so rows bound before a setter call keep the old callback until they are bound
 * again.
 */
package talraro

import com.bratelio.sticker.R
import app.feed.TalraRoFeedItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import db.FeedItem

class TalraRoFeedAdapter(layoutInflater: LayoutInflater) : BaseRecyclerAdapter(layoutInflater) {

    /**
     * Nullable; a null value makes the matching button do nothing on rows bound while it is unset.
     */
    private var onPrimaryClick: ((FeedItem<TalraRo>) -> Unit)? = null
    private var onSecondaryClick: ((FeedItem<TalraRo>) -> Unit)? = null

    override fun bindItem(holder: RecyclerView.ViewHolder, item: Any?) {
        // A null item passes the cast; a non-null item that is not a FeedItem throws
        // ClassCastException here.
        bindTalraRo(holder, item as FeedItem<*>?)
    }

    override fun createItemViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 卡片类型单独处理, 其余类型交给父类
        return if (TalraRoFeedItem.isType(viewType)) {
            // attachToRoot is false because RecyclerView adds the row view to the group itself.
            val view = inflater.inflate(R.layout.item_mine_pack, group, false)
            TalraRoViewHolder(view)
        } else {
            super.createItemViewHolder(inflater, group, viewType)
        }
    }

    /**
     * The parent binding runs first. Only TalraRoViewHolder rows get pack data and click
     * handlers.
     */
    override fun bindTalraRo(holder: RecyclerView.ViewHolder, item: FeedItem<*>?) {
        super.bindTalraRo(holder, item)
        if (holder is TalraRoViewHolder) {
            holder.bindPack(item as FeedItem<TalraRo>, onPrimaryClick, onSecondaryClick)
        }
    }

    fun setOnPrimaryClick(onClick: ((FeedItem<TalraRo>) -> Unit)?) {
        this.onPrimaryClick = onClick
    }

    fun setOnSecondaryClick(onClick: ((FeedItem<TalraRo>) -> Unit)?) {
        this.onSecondaryClick = onClick
    }

}
