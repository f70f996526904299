/*
 * Binds a list of tags into RecyclerView cards and sends each card tap to a destination chosen by
 * the tag's key. Each bind sets the title, a background color and an image, then attaches a click
 * listener. The listener reads portal at tap time, so a portal set after binding still applies to
 * clicks. Each tap is logged after any navigation it starts.
 */
package tagui

import analytics.EventTracker
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.tag.data.Tag
import com.bratelio.sticker.moudle.tag.ui.sticker.MultiTagSticker1Activity
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import databinding.TagItemBinding
import group.GroupHoverHelper
import ai.tagsearch.TagRepository
import tagsearch.TagSource

class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    /**
     * The caller replaces this whole list, and no notify call is made here, so it should be set
     * before the adapter is attached.
     */
    var tags: List<Tag> = emptyList()


    /**
     * Sent as the from value in the click event and passed on to the opened sticker screens.
     */
    var portal:String = ""


    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = TagItemBinding.bind(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // A position past the end of the list leaves the holder unchanged.
        val tag = tags.getOrNull(position) ?: return
        holder.binding.title.text = tag.text
        val backgroundColor = tag.backgroudcolor
        holder.binding.card.setCardBackgroundColor(
            if (backgroundColor != null && backgroundColor.contains("#") && backgroundColor.length == 7) {
                Color.parseColor(backgroundColor)
            } else {
                // No usable hex color on the tag: pick one from the shared palette
                TagRepository.tagColors.random()
            }
        )


        ImageLoader.loadWithoutTransformation(
            holder.binding.image,
            tag.imagUrl
        )
        holder.binding.root.setOnClickListener {
            if (StringUtils.equals(tag.tag, "Discord")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/exampleinvite"))
                holder.binding.root.context.startActivity(intent)
            } else if (StringUtils.equals(tag.tag , "_WA")) {
                GroupHoverHelper.show(holder.binding.root.context){

                }
            } else {
                // A recommend screen takes priority; the tag-specific screens open only when
                // tryOpenRecommend returns false.
                if (!ToolsMakerProcess.CREATOR.tryOpenRecommend(
                        holder.binding.root.context,
                        tag.tag,
                    "MainTag"
                )
                ) {
                    if (tag.isSuperTag == true) {
                        MultiTagSticker1Activity.start(
                            holder.itemView.context,
                            "SuperTag",
                            portal,
                            tag.text,
                            tag.tag,
                            tag.bigImageUrl ?: "",
                            ArrayList<String>().apply {
                                // Copies childTags into a new list; null becomes an empty list.
                                addAll(tag.childTags ?: ArrayList())
                            }
                        )
                    } else if (tag.tag == "_LIKE") {
                        TagStickerNewActivity.Launcher.start(holder.itemView.context, "Like", tag.text, tag.tag, TagSource.MY_TAG_STICKER)
                    } else {
                        TagStickerActivity.startWithWhere(
                            holder.binding.root.context,
                            tag.text,
                            tag.tag,
                            "MainTag",
                            portal
                        )
                    }
                }
            }
            // Logged for every tap, whichever branch ran, with the tag key under portal and the
            // adapter's portal under from.
            EventTracker.sendMap(
                "Tag_Tab_Click",
                mapOf("portal" to tag.tag, "from" to portal)
            )
        }
    }

    override fun getItemCount() = tags.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tag_item, parent, false)
        )
}
