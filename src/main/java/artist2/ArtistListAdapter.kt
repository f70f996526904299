/*
 * Adapter that shows artist search results, one row per SearchArtistEntity: name, background
 * image, avatar, follower count, an optional description, a follow button and a strip of up to
 * five sticker thumbnails from the artist's first pack. onCreateViewHolder stores the parent's
 * context in the shared context field, and onFollowClick later casts it to AppCompatActivity to
 * host the login dialog. bindArtist fills each row and attaches the click handlers. Each follow
 * click calls updateFollowButton, which redraws the button from UserFollowHelper's current state,
 * so the follow state lives in that helper and not in the adapter.
 */
package artist2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import app.brand.UserFollowHelper
import app.login.ContentOpener
import app.login.SceneListenerAdapter
import app.ui.binding2.AvatarItemBinding
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import android.transition.TransitionManager
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import ui.ViewUtils
import logging.Logger

class ArtistListAdapter : RecyclerView.Adapter<ArtistListAdapter.ArtistViewHolder>() {
    /**
     * Public and nullable: while it is null, getItemCount reports zero rows and bindArtist does
     * nothing.
     */
    var artists: MutableList<SearchArtistEntity>? = null
    /**
     * Assigned only in onCreateViewHolder, so reading it before any row has been created throws;
     * onFollowClick reads it through adapter.context.
     */
    lateinit var context: Context
    /**
     * One LayoutParams instance is shared by every thumbnail in every row: a 52dp square with 5dp
     * margins on each side. Changing it affects all thumbnails at once.
     */
    private val itemLayoutParams = LinearLayout.LayoutParams(
        ViewUtils.dpToPx(52f),
        ViewUtils.dpToPx(52f)
    ).apply {
        marginStart = ViewUtils.dpToPx(5f)
        marginEnd = ViewUtils.dpToPx(5f)
    }

    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = AvatarItemBinding.bind(itemView)
    }

    /**
     * The strip is hidden when the artist has no packs or the first pack has no stickers;
     * otherwise it is rebuilt from scratch.
     */
    private fun updatePackPreview(entity: SearchArtistEntity, holder: ArtistViewHolder) {
        val packs = entity.packs
        val packParent = holder.binding.packParent

        if (CollectionUtils.isEmpty(packs)) {
            Logger.log("PgcArtistListAdapter", "packs empty!")
            // Visibility is derived from isNullOrEmpty, so the strip is hidden when packs is null
            // or empty.
            packParent.visibility = if (packs.isNullOrEmpty()) View.GONE else View.VISIBLE
            return
        }
        val stickers = packs[0].stickers
        if (CollectionUtils.isEmpty(stickers)) {
            Logger.log("PgcArtistListAdapter", "stickers empty!")
            packParent.visibility = if (stickers.isNullOrEmpty()) View.GONE else View.VISIBLE
            return
        }
        packParent.visibility = if (stickers.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Holders are recycled, so the old thumbnails must be cleared; without this a reused row
        // would keep the previous artist's images and add more.
        packParent.removeAllViews()
        // Caps the preview at five: 8 stickers give 5 thumbnails, 3 give 3.
        stickers!!.take(5).forEach { sticker ->
            val url = getThumbUrl(sticker)
            val image = SimpleDraweeView(holder.itemView.context)
            image.layoutParams = itemLayoutParams
            image.hierarchy = GenericDraweeHierarchyBuilder.newInstance(holder.itemView.context.resources)
                .setPlaceholderImage(R.color.placeholder_image_shape).build()
            image.setImageURI(url)
            packParent.addView(image)
        }
    }

    /**
     * Falls back from newThumb to thumb to original; a null bean, or a bean with all three null,
     * yields null.
     */
    private fun getThumbUrl(bean: SearchArtistEntity.PacksBean.StickersBean?): String? {
        return bean?.newThumb ?: bean?.thumb ?: bean?.original
    }

    /**
     * Records the click together with the current user id, then opens the artist's profile by id.
     */
    private fun onItemClick(holder: ArtistViewHolder, id: String, v: View) {
        EventTracker.sendMap("Packs_Artist_item_click", mapOf("user" to UserCenter.getInstance().userId))
        ContentOpener.openUserById(holder.itemView.context, id, "PgcList")
    }

    private fun onFollowClick(
        id: String,
        adapter: ArtistListAdapter,
        holder: ArtistViewHolder,
        v: View
    ) {
        // A logged-in user toggles at once; otherwise the login dialog's LOGIN_RETURN_MINE_TAG
        // (reported when the sync is queued and again when it succeeds) only follows.
        if (UserCenter.getInstance().isNormalLogin) {
            UserFollowHelper.toggleFollowById(id, "PgcList")
        } else {
            // If the stored context is not an AppCompatActivity, a null fragment manager is passed
            // to the dialog.
            val host = adapter.context as? AppCompatActivity
            UserCenter.showLoginDialog(host?.supportFragmentManager, 0, "PgcList", object : SceneListenerAdapter() {
                override fun onPromptMessage(resultTag: String) {
                    if (resultTag == "LOGIN_RETURN_MINE_TAG") {
                        if (!UserFollowHelper.isFollowingId(id)) UserFollowHelper.toggleFollowById(id, "Artist")
                        // The button was already redrawn before login finished, so it is animated
                        // and redrawn again here with the follow state after login.
                        TransitionManager.beginDelayedTransition(holder.binding.contentLayout)
                        updateFollowButton(id, holder)
                        if (UserFollowHelper.isFollowingId(id)) {
                            EventTracker.sendMap("Packs_Artist_item_follow", mapOf("user" to UserCenter.getInstance().userId))
                        }
                    }
                }
            })
        }

        // Runs in both branches. For a logged-out user the follow has not happened yet, so this
        // redraws the unchanged state; the login callback redraws again later.
        TransitionManager.beginDelayedTransition(holder.binding.contentLayout)
        updateFollowButton(id, holder)
        if (UserFollowHelper.isFollowingId(id)) {
            EventTracker.sendMap("Packs_Artist_item_follow", mapOf("user" to UserCenter.getInstance().userId))
        }
    }

    /**
     * Reads UserFollowHelper every time, so the text, background, colour and font always match the
     * latest toggle.
     */
    private fun updateFollowButton(id: String, holder: ArtistViewHolder) {
        val isFollowing = UserFollowHelper.isFollowingId(id)
        val resources = holder.binding.contentLayout.resources

        val text: String
        val bgDrawable: Drawable?
        val textColor: Int
        val typeface: Typeface?

        if (isFollowing) {
            text = resources.getString(R.string.artist_following)
            bgDrawable = resources.getDrawable(R.drawable.button_artists_pressed)
            textColor = resources.getColor(R.color.theme_text)
            typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.gms_sans)
        } else {
            text = resources.getString(R.string.artist_follow)
            bgDrawable = resources.getDrawable(R.drawable.button_artists)
            textColor = resources.getColor(R.color.theme_button)
            typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.gmsv2_regular_body)
        }
        holder.binding.secondLabel.text = text
        holder.binding.secondLabel.setTextColor(textColor)
        holder.binding.secondLabel.setBackgroundDrawable(bgDrawable)
        holder.binding.secondLabel.typeface = typeface
    }

    override fun getItemCount(): Int = artists?.size ?: 0

    /**
     * Public, and called by onBindViewHolder for each visible position.
     */
    fun bindArtist(holder: ArtistViewHolder, position: Int) {
        artists?.let {
            val artist = it[position]
            val id = artist.id
            holder.binding.thirdLabel.text = artist.name
            holder.binding.photoImage.setImageURI(artist.background)
            holder.binding.avatarView.simpleDraweeView.hierarchy =
                GenericDraweeHierarchyBuilder.newInstance(holder.itemView.context.resources)
                    .setPlaceholderImage(R.color.placeholder_image_shape)
                    .build()
            holder.binding.avatarView.simpleDraweeView.setImageURI(artist.avatar)
            // For example, 1200 followers gives "1200 " followed by the artist_followers string.
            holder.binding.firstLabel.text = artist.followers.toString() +
                    " " + holder.binding.firstLabel.context.resources.getString(R.string.artist_followers)
            val desc = artist.desc
            // An empty description collapses the view, and its text is still set to desc.
            holder.binding.desc.visibility = if (StringUtils.isEmpty(desc)) View.GONE else View.VISIBLE
            holder.binding.desc.text = desc

            // Throws if the artist has no id.
            updateFollowButton(id!!, holder)
            // Listeners are replaced on every bind, so a recycled holder acts on the current
            // artist's id.
            holder.itemView.setOnClickListener { v -> onItemClick(holder, id, v) }
            holder.binding.secondLabel.setOnClickListener { v -> onFollowClick(id, this, holder, v) }
            updatePackPreview(artist, holder)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        // Overwritten each time a holder is created, so the field holds the most recent parent's
        // context.
        context = parent.context
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.avatar_item, parent, false)
        return ArtistViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        bindArtist(holder, position)
    }
}
