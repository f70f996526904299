/*
 * Feeds a staggered sticker grid from one ordered list of rows that mixes local file records,
 * online stickers that are loading or ready, a top header or empty-state row, a section header,
 * padding rows and a footer. Each of setDownloadingStickers, setLocalStickers and
 * setRecommendStickers keeps some kinds of rows from the current list, clears it, and appends new
 * rows around a fresh section header and footer. Each then puts the header or the empty-state row
 * at index 0 and calls calculateBlankLines, which pads before the section header and refreshes the
 * whole grid. Selection is held apart in stickers: setStickers replaces it and re-notifies sticker
 * rows, and binding compares ids or paths against it to show or hide the cover. Clicks go through
 * nullable callback fields that are read only when a click happens.
 */
package app.data

import sticker.StickerListItem
import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.LocalStickerHelper
import ui.ViewUtils
import app.ui.binding2.AdRowBinding
import app.ui.binding2.AddMoreItemBinding
import app.ui.binding2.ConstraintRootBinding
import app.ui.binding2.GuidelineBinding
import app.ui.binding2.LoadingListBinding
import app.ui.binding2.PlaceholderItemBinding
import app.ui.binding2.ItemStickerDeprecatedBinding
import logging.Logger
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.UriUtils
import java.io.File

class PackMakeStickerAdapter(
    private val viewModel: StickerGalleryViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when a section header is built and when the recommend row binds; setSelectionMode
     * changes it without rebuilding the list.
     */
    private var selectionMode = false

    /**
     * Each callback field is read with ?.invoke at click time, so replacing or clearing it takes
     * effect on the next click without a rebind; while it is null the click does nothing.
     */
    private var onEmptyClick: (() -> Unit)? = null

    private var onRetryClick: (() -> Unit)? = null

    private var onItemLongClick: ((View, Any) -> Unit)? = null


    private var onAddClick: (() -> Unit)? = null

    private var onLocalItemClick: ((String) -> Unit)? = null


    private var onOnlineDownloadClick: ((OnlineStickerItem) -> Unit)? = null

    private var onOnlineItemClick: ((OnlineSticker) -> Unit)? = null


    /**
     * One header instance is reused across rebuilds and inserted at index 0 unless the empty-state
     * row takes that place.
     */
    private val headerItem = HeaderItem()
    /**
     * Its presence in items is what makes calculateBlankLines skip padding.
     */
    private val emptyItem = EmptyStateItem()
    /**
     * Fixed padding instances that calculateBlankLines inserts by identity before the section
     * header.
     */
    private val blankItemFirst = BlankLineItem()
    private val blankItemSecond = BlankLineItem()
    private val blankItemThird = BlankLineItem()


    /**
     * Current selection as given to setStickers; entries may be online items or local records, and
     * entries of any other type never match a row.
     */
    private val stickers = mutableListOf<Any>()

    private fun getOnlineStickerIds(): List<String?> {
        // Null ids are dropped, so an online row with a null id never counts as selected.
        return stickers.filterIsInstance<OnlineStickerItem>().mapNotNull { sticker -> sticker.sticker.id }
    }

    /**
     * Local rows are matched by path string, so two records with the same path are selected or
     * cleared together.
     */
    private fun getLocalStickerPaths(): List<String> {
        return stickers.filterIsInstance<DataRecord>().map { sticker -> sticker.data }
    }

    /**
     * Rows in display order; adapter positions index straight into this list. Before any setter
     * runs it holds only the header, so the grid shows a single row.
     */
    private val items = mutableListOf<StickerListItem>(
        headerItem,
    )

    /**
     * Replaces the non-local rows with value. The resulting order is header or empty row, value,
     * existing local records, section header, online items that were loading before the call,
     * footer, and then padding. Example: two ready online items in value plus one existing local
     * record give header, 2 online, 1 local, section header at index 4 and footer; index 4 then
     * receives three padding rows.
     */
    fun setDownloadingStickers(value: List<StickerListItem>) {
        // Snapshot taken before clearing: loading online rows are carried over and re-added after
        // the section header, not at their old place.
        val downloadingStickers = items.filter { it is OnlineStickerItem && !it.ready }

        // Local records keep their instances and their order across this call.
        val localStickersList = items.filterIsInstance<DataRecord>()



        items.clear()

        items.addAll(value.toList())
        items.addAll(localStickersList)

        val hasLocalSticker =
            items.filterIsInstance<DataRecord>().isNotEmpty()

        val isEnablePlus = hasLocalSticker

        // Checked before the carried-over loading items are re-added, so it turns false only when
        // value itself holds online items that are not ready.
        val canDownload = items.none { item -> item is OnlineStickerItem && !item.ready }
        // Ensure there's always a header
        items.add(
            SectionHeaderItem(
                pickedMode = selectionMode, showEditor = isEnablePlus,
                canDownload = canDownload
            )
        )


        // Add downloading stickers
        items.addAll(downloadingStickers)

        items.add(FooterItem())


        // The empty-state row wins only when there are no local records and value is empty;
        // carried-over loading items alone do not prevent it.
        if (!hasLocalSticker && value.isEmpty()) {
            items.add(0, emptyItem)
        } else {
            items.add(0, headerItem)
        }

        Logger.log("PackMakeStickerAdapter", "setDownloadingStickers: $items")
        Logger.log(
            "PackMakeStickerAdapter", "setDownloadingStickers:ss $isEnablePlus"
        )

        calculateBlankLines()
    }


    /**
     * Rebuilds the list around the given file paths: header or empty row, ready online items,
     * local records in the order of value, section header, loading online items, footer. Example:
     * with local records for a and b and value [b, c], the record for b is reused, one is created
     * for c, and a is dropped.
     */
    fun setLocalStickers(
        value: List<String>
    ) {
        val downloadingStickers = items.filterIsInstance<OnlineStickerItem>().filterNot { it.ready }

        val onlineStickers = items.filterIsInstance<OnlineStickerItem>().filter { it.ready }

        val localStickers = items.filterIsInstance<DataRecord>()

        val newLocalStickerItems = value.map { path ->
            val existingLocalItem = localStickers.firstOrNull { it.data == path }

            // A repeated path in value maps to the same existing record each time it occurs; a
            // path with no record gets a new DataRecord per occurrence.
            existingLocalItem ?: DataRecord(path)
        }


        items.clear()

        items.addAll(onlineStickers)

        items.addAll(newLocalStickerItems)

        val hasLocalSticker = items.filterIsInstance<DataRecord>().isNotEmpty()

        val isEnablePlus = hasLocalSticker

        // At this point items holds only ready online items and local records, so the second test
        // always passes and the result depends on whether any online item was loading.
        val canDownload = downloadingStickers.isEmpty() && items.none { item -> item is OnlineStickerItem && !item.ready }
        // Ensure there's always a header
        items.add(
            SectionHeaderItem(
                pickedMode = selectionMode, showEditor = isEnablePlus,
                canDownload = canDownload
            )
        )


        // Add downloading stickers
        items.addAll(downloadingStickers)

        items.add(FooterItem())


        // Only local records decide here: ready online items without any local record still get
        // the empty-state row.
        if (!hasLocalSticker) {
            items.add(0, emptyItem)
        } else {
            items.add(0, headerItem)
        }

        Logger.log("PackMakeStickerAdapter", "setLocalStickers: $items")
        Logger.log(
            "PackMakeStickerAdapter", "setLocalStickers:ss  $isEnablePlus"
        )
        calculateBlankLines()
    }

    fun setOnEmptyClick(block: (() -> Unit)?) {
        onEmptyClick = block
    }

    fun setOnRetryClick(block: (() -> Unit)?) {
        onRetryClick = block
    }

    fun setOnItemLongClick(block: ((View, Any) -> Unit)?) {
        onItemLongClick = block
    }

    fun setOnAddClick(block: (() -> Unit)?) {
        onAddClick = block
    }

    fun setOnLocalItemClick(block: ((String) -> Unit)?) {
        onLocalItemClick = block
    }

    fun setOnOnlineDownloadClick(block: ((OnlineStickerItem) -> Unit)?) {
        onOnlineDownloadClick = block
    }

    fun setOnOnlineItemClick(block: ((OnlineSticker) -> Unit)?) {
        onOnlineItemClick = block
    }

    private var onPackNameChange: ((String) -> Unit)? = null

    private var onBackClick: (() -> Unit)? = null

    fun setOnPackNameChange(block: ((String) -> Unit)?) {
        onPackNameChange = block
    }

    fun setOnBackClick(block: (() -> Unit)?) {
        onBackClick = block
    }

    /**
     * Only rows holding a SectionHeaderItem are rebound; their pickedMode still carries the value
     * from when they were built, and other rows see the new flag only on their next bind.
     */
    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode
        items.forEachIndexed { index, item ->
            if (item is SectionHeaderItem) {
                notifyItemChanged(index)
            }
        }
    }


    /**
     * Keeps ready online items and every row whose type is 1, then places value after the section
     * header: header or empty row, ready online items, kept type-1 rows, section header, value,
     * footer. A local record survives only if its type is 1.
     */
    fun setRecommendStickers(value: List<StickerListItem>) {

        // Filtered by the declared type value, not by class or readiness.
        val downloadingStickers = items.filter { it.type == 1 }

        val onlineStickers = items.filterIsInstance<OnlineStickerItem>().filter { it.ready }


        items.clear()

        items.addAll(onlineStickers)

        items.addAll(downloadingStickers)


        val hasLocalSticker = items.filterIsInstance<DataRecord>().isNotEmpty()

        // Same test as hasLocalSticker; this one drives the section header, the other is only
        // logged.
        val isEnablePlus = items.filterIsInstance<DataRecord>().isNotEmpty()

        val hasOnlineSticker = items.filterIsInstance<OnlineStickerItem>().isNotEmpty()


        // Rows in value are not counted, so the empty-state row can sit above a non-empty value
        // list.
        val isTruelyEmpty =
            !isEnablePlus && !hasOnlineSticker


        val canDownload = items.none { item -> item is OnlineStickerItem && !item.ready }
        // Ensure there's always a header
        items.add(
            SectionHeaderItem(
                pickedMode = selectionMode, showEditor = isEnablePlus,
                canDownload = canDownload
            )
        )

        items.addAll(value)

        items.add(FooterItem())


        if (isTruelyEmpty) {
            items.add(0, emptyItem)
        } else {
            items.add(0, headerItem)
        }

        Logger.log("PackMakeStickerAdapter", "setRecommendStickers: $items")
        Logger.log(
            "PackMakeStickerAdapter", "setRecommendStickers:ss ${hasLocalSticker}"
        )

        calculateBlankLines()
    }

    /**
     * Stretches the row across all columns. It takes effect only when the params are
     * StaggeredGridLayoutManager.LayoutParams; otherwise the as? cast gives null and nothing
     * changes.
     */
    private fun setFullSpan(view: View?) {
        val lp = view?.layoutParams
        val staggeredLp = lp as? StaggeredGridLayoutManager.LayoutParams
        staggeredLp?.isFullSpan = true
    }

    /**
     * Replaces the selection and notifies every local and online row with a Boolean payload, which
     * routes to the payload overload of onBindViewHolder; other rows are not notified.
     */
    fun setStickers(value: List<Any>) {
        stickers.clear()
        stickers.addAll(value)
        items.forEachIndexed { index, item ->
            when (item) {
                is DataRecord -> notifyItemChanged(index, isStickerSelected(item))
                is OnlineStickerItem -> notifyItemChanged(index, isStickerSelected(item))
            }
        }
    }

    /**
     * Builds the id or path list afresh on each call and scans it, so each check is linear in the
     * selection size; rows that are neither online nor local are never selected.
     */
    private fun isStickerSelected(item: StickerListItem): Boolean {
        return when (item) {
            is OnlineStickerItem -> getOnlineStickerIds().contains(item.sticker.id)
            is DataRecord -> getLocalStickerPaths().contains(item.data)
            else -> false
        }
    }

    /**
     * Inserts padding just before the first SectionHeaderItem, less the further down it sits:
     * index 4 or less gets three rows, 5 to 8 two, 9 to 12 one, and anything beyond gets none.
     * Nothing is added with no section header or with the empty-state row present. Every insert
     * uses the same index, so the order becomes third, second, first, header. Example: a header at
     * 6 gets two rows and moves to 8. The closing full refresh is what redraws the grid after
     * every rebuild.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun calculateBlankLines() {
        var editorPosition = -1
        for ((report, item) in items.withIndex()) {
            // Find editor header
            if (item is SectionHeaderItem) {
                editorPosition = report
                break
            }
        }

        val hasBigAdd = items.contains(emptyItem)

        Logger.log("PackMakeStickerAdapter", "notiDatasetChangedByCalculateBlankLine: editor position  $editorPosition")
        Logger.log("PackMakeStickerAdapter", "notiDatasetChangedByCalculateBlankLine: has bigAdd  $hasBigAdd")
        if (editorPosition != -1 && !hasBigAdd) {
            if (editorPosition <= 4) {

                items.add(editorPosition, blankItemFirst)
                items.add(editorPosition, blankItemSecond)
                items.add(editorPosition, blankItemThird)

            } else if (editorPosition in 5..8) {
                items.add(editorPosition, blankItemFirst)
                items.add(editorPosition, blankItemSecond)
            } else if (editorPosition in 9..12) {

                items.add(editorPosition, blankItemFirst)
            }
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size

    }

    /**
     * Online items take their view type from readiness, 5 when ready and 6 while loading, so
     * flipping ready moves the row to the other holder at its next bind; every other row uses its
     * own type value.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is OnlineStickerItem -> {
                if (item.ready) 5
                else 6
            }

            else -> {
                item.type
            }
        }
    }

    /**
     * Created for view types 1 and 5; the full bind fills it from a local record or a ready online
     * item.
     */
    class StickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: ItemStickerDeprecatedBinding = ItemStickerDeprecatedBinding.bind(itemView)
    }


    /**
     * Created for view types 2 and 6, so loading online items land here; it shares the sticker
     * cell layout.
     */
    class OnlineStickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: ItemStickerDeprecatedBinding = ItemStickerDeprecatedBinding.bind(itemView)
    }


    /**
     * Created for view type 3 and laid out across all columns.
     */
    class RecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: LoadingListBinding = LoadingListBinding.bind(itemView)
    }

    /**
     * Created for view type 102 and laid out across all columns.
     */
    class SpacerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: ConstraintRootBinding = ConstraintRootBinding.bind(itemView)
    }

    /**
     * Created for view type 9 and laid out across all columns.
     */
    class AddMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: AddMoreItemBinding = AddMoreItemBinding.bind(itemView)
    }

    /**
     * Used for every view type not matched in onCreateViewHolder.
     */
    class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: PlaceholderItemBinding = PlaceholderItemBinding.bind(itemView)
    }

    /**
     * Created for view type 100 and kept to a single column.
     */
    class AddItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: AdRowBinding = AdRowBinding.bind(itemView)
    }

    /**
     * Created for view type 101 and laid out across all columns.
     */
    class BigAddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: GuidelineBinding = GuidelineBinding.bind(itemView)
    }

    /**
     * The super call runs the full two-argument bind first, so a payload update redoes all
     * binding; afterwards the cover is set again from the current selection, and the payload value
     * itself is not read. A selected row marks the cover selected and hides it.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val item = items[position]
        when (holder) {

            is StickerHolder -> {
                holder.binding.apply {
                    val selected = isStickerSelected(item = item)
                    blockCover.isSelected = selected
                    ViewUtils.setVisible(blockCover, !selected)
                }

            }

            is OnlineStickerHolder -> {
                holder.binding.apply {
                    val selected = isStickerSelected(item = item)
                    blockCover.isSelected = selected
                    ViewUtils.setVisible(blockCover, !selected)
                }
            }

        }
    }

    /**
     * Two pairs of types share a holder and layout, and any unlisted type falls back to the
     * placeholder. Span settings are applied right after inflation, before the holder is returned.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {

            1, 5 -> StickerHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.item_sticker_deprecated, parent, false
                )
            )

            3 -> RecommendHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.loading_list, parent, false
            ).apply { setFullSpan(this) })

            9 -> AddMoreHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_more, parent, false)
                    .apply { setFullSpan(this) }

            )

            2, 6 -> OnlineStickerHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.item_sticker_deprecated, parent, false
                )
            )

            102 -> SpacerHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.constraint_root, parent, false)
                .apply { setFullSpan(this) })

            100 -> AddItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_row, parent, false)
                    .apply {
                        clearFullSpan(this)
                    }
            )

            101 -> BigAddHolder(
                LayoutInflater.from(
                    parent.context
                )
                    .inflate(R.layout.guideline, parent, false)
                    .apply { setFullSpan(this) }

            )

            else -> PlaceholderHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_placeholder, parent, false
                )
            )
        }
    }

    /**
     * Counterpart of setFullSpan; it likewise does nothing unless the params are
     * StaggeredGridLayoutManager.LayoutParams.
     */
    private fun clearFullSpan(view: View?) {
        val lp = view?.layoutParams
        val staggeredLp = lp as? StaggeredGridLayoutManager.LayoutParams
        staggeredLp?.isFullSpan = false
    }

    /**
     * Listeners are set on every bind because holders are recycled across rows; each lambda
     * captures this bind's item, so a recycled view reports its current row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        Logger.log("PackMakeStickerAdapter", "onBindViewHolder: $holder positon $position")
        val item = items[position]
        when (holder) {
            is AddItemHolder -> {
                // The single-column row and the big empty-state button both report through
                // onEmptyClick.
                holder.itemView.setOnClickListener { onEmptyClick?.invoke() }
            }


            is BigAddHolder -> {
                holder.binding.listRow.run {
                    setOnClickListener {
                        onEmptyClick?.invoke()
                    }
                }

            }

            is AddMoreHolder -> {
                // Taps on addButton go to onAddClick.
                holder.binding.addButton.run {
                    setOnClickListener {
                        onAddClick?.invoke()

                    }
                }

            }

            is StickerHolder -> {
                holder.binding.run {
                    when (item) {
                        is DataRecord -> {
                            val filePath = item.data
                            // Paths that UriUtils recognises as sdcard paths become file URIs; any
                            // other path is resolved through StickerPackLoader.
                            val uri = when {
                                // 情况1：是 sdcard 路径字符串
                                UriUtils.isSdcardPath(filePath) -> {
                                    Uri.fromFile(File(filePath))
                                }

                                else -> {
                                    StickerPackLoader.getFileUri(filePath)
                                }
                            }
                            // The id taken from the URI string serves as the thumbnail's tag, so a
                            // recycled view already showing this id skips the reload.
                            val stickerId = LocalStickerHelper.getStickerIdFromUrl(uri.toString())

                            if (stickerId != null && stickerId.isNotBlank()) {
                                // 设置tag，判断是否需要重新加载
                                val oldTag = thumbnail.tag as? String
                                if (oldTag != stickerId) {
                                    // 第一次加载或stickerId变化时才加载
                                    ImageLoader.loadUriAdaptive(
                                        this.thumbnail,
                                        uri
                                    )
                                    thumbnail.tag = stickerId
                                }
                                // 如果tag与原来一样（stickerId没有变化），跳过重新加载
                            } else {
                                // stickerId为空，直接加载
                                ImageLoader.loadUriAdaptive(
                                    this.thumbnail,
                                    uri
                                )
                                // Clearing the tag makes the next bind of this view reload
                                // whatever id it receives.
                                thumbnail.tag = null
                            }
                            ViewUtils.setVisible(progressContainer, false)

                            // Shows the cover for unselected rows only; isSelected is left as the
                            // payload bind last set it.
                            ViewUtils.setVisible(blockCover, !isStickerSelected(item = item))

                            root.setOnClickListener {

                                onLocalItemClick?.invoke(item.data)

                            }

                            // Returning true consumes the long press, so no click follows it.
                            root.setOnLongClickListener {
                                onItemLongClick?.invoke(
                                    it,
                                    item
                                )
                                true
                            }

                        }

                        is OnlineStickerItem -> {
                            // Only ready items reach this branch, because loading online items get
                            // view type 6 and another holder; so the progress container is hidden
                            // and the ready click branch applies.
                            val sticker = item.sticker


                            ViewUtils.setVisible(blockCover, !(isStickerSelected(item = item) && item.ready))

                            ViewUtils.setVisible(progressContainer, !item.ready)

                            val stickerId = sticker.id
                            if (stickerId != null && stickerId.isNotBlank()) {
                                val oldTag = thumbnail.tag as? String
                                if (oldTag != stickerId) {
                                    // 第一次加载或stickerId变化时才加载
                                    ImageLoader.loadUrlAdaptive(
                                        this.thumbnail,
                                        sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                                    )
                                    thumbnail.tag = stickerId
                                }
                                // 如果tag与原来一样（stickerId没有变化），跳过重新加载
                            } else {
                                // stickerId为空，直接加载
                                ImageLoader.loadUrlAdaptive(
                                    this.thumbnail,
                                    sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                                )
                                thumbnail.tag = null
                            }

                            // A ready item's tap hands the whole item to onOnlineDownloadClick; a
                            // loading item's tap logs an analytics event and passes only the
                            // OnlineSticker.
                            if (item.ready) {

                                root.setOnClickListener {

                                    onOnlineDownloadClick?.invoke(item)

                                }

                            } else {
                                root.setOnClickListener {

                                    // 数据统计在线 tap
                                    EventTracker.logEvent("PackEdit_Item_Online_Tap")
                                    onOnlineItemClick?.invoke(sticker)

                                }
                            }

                            root.setOnLongClickListener {
                                onItemLongClick?.invoke(
                                    it,
                                    item
                                )
                                true
                            }
                        }

                        else -> {

                        }
                    }


                }
            }

            is RecommendHolder -> {
                // The whole list is scanned on each bind: the recommend area shows only outside
                // selection mode with no online item loading, the placeholder view follows
                // selection mode alone, and flContainer is always hidden.
                holder.binding.run {


                    val emptyContainer = this.flContainer
                    emptyContainer.isVisible = false
                    val recommendContainer = this.llRoot
                    val canPick = !selectionMode && items.none { item -> item is OnlineStickerItem && !item.ready }
                    ViewUtils.setVisible(recommendContainer, canPick)

                    val loading = this.placeholderView

                    val pickable = !selectionMode
                    ViewUtils.setVisible(loading, pickable)


                    // Taps on tvStatus go to onRetryClick.
                    tvStatus.setOnClickListener {
                        onRetryClick?.invoke()
                    }


                }

            }

            is OnlineStickerHolder -> {
                // Rows of type 2 that are not OnlineStickerItem get no binding in this method.
                when (item) {

                    is OnlineStickerItem -> {
                        val sticker = item.sticker
                        holder.binding.run {
                            val stickerId = sticker.id

                            // Progress shows while loading; blockCover is changed only by the
                            // payload bind for this holder.
                            ViewUtils.setVisible(progressContainer, !item.ready)
                            if (stickerId != null && stickerId.isNotBlank()) {
                                // 设置tag，判断是否需要重新加载
                                val oldTag = thumbnail.tag as? String
                                if (oldTag != stickerId) {
                                    // 第一次加载或stickerId变化时才加载
                                    ImageLoader.loadUrlAdaptive(
                                        this.thumbnail,
                                        sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                                    )
                                    thumbnail.tag = stickerId
                                }
                                // 如果tag与原来一样（stickerId没有变化），跳过重新加载
                            } else {
                                // stickerId为空，直接加载
                                ImageLoader.loadUrlAdaptive(
                                    this.thumbnail,
                                    sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                                )
                                thumbnail.tag = null
                            }





                            // Online items reach this holder only through view type 6, that is
                            // while not ready, so at bind time the else branch applies and the tap
                            // logs the event before calling onOnlineItemClick.
                            if (item.ready) {

                                root.setOnClickListener {

                                    onOnlineDownloadClick?.invoke(item)

                                }

                            } else {
                                root.setOnClickListener {

                                    // 数据统计在线 tap
                                    EventTracker.logEvent("PackEdit_Item_Online_Tap")
                                    onOnlineItemClick?.invoke(sticker)
                                }
                            }

                            root.setOnLongClickListener {
                                onItemLongClick?.invoke(
                                    it,
                                    item
                                )
                                true
                            }
                        }
                    }

                    else -> {

                    }
                }

            }
        }
    }

}
