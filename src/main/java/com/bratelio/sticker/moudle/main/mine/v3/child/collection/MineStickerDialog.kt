/*
 * Shows a bottom sheet where one sticker can be picked from the view model's paged list, laid out
 * in a three-column staggered grid. The factory puts the anim flag, collection name and portal
 * into the arguments, attaches the pick callback and shows the dialog. In onViewCreated, stickers
 * already in the named collection are filtered out, along with those whose anim value does not
 * match the flag. The paging flow then feeds the adapter, and its refresh state shows or hides the
 * empty view. Picking an item passes it to the callback and closes the sheet.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import base.BaseBottomSheetDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.collection.StickerManager
import app.feed.OnlineStickerItem
import app.mine2.MineStickerViewModel
import app.mine2.StickerAdapter
import app.ui.binding2.StickerEmptyListBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.GridSpacingDecoration
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The callback lives only in this instance and is not put in the arguments.
 */
class MineStickerDialog private constructor(private val onItemSelect: (item: OnlineStickerItem) -> Unit) :
  BaseBottomSheetDialogFragment() {

  /** For the fragment manager's restore; onCreate closes such a dialog. */
  constructor() : this({})

  private var selectedIds: List<String>? = null
  private val TAG = "MineStickerDialog"
  private val binding: StickerEmptyListBinding by lazy {
    StickerEmptyListBinding.inflate(
      layoutInflater
    )
  }
  private val viewModel by viewModels<MineStickerViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before onCreateView, so the open event sends the argument's portal or the default when
    // none was given.
    portal = arguments?.getString("portal") ?: defaultPortal
    // The pick callback is a lambda and does not survive a recreation: a restored dialog closes.
    if (savedInstanceState != null) dismissAllowingStateLoss()
  }

  override fun getTheme(): Int {
    return R.style.BottomSheetDialogTransparent
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {

    EventTracker.sendMap("MineSticker_Dlg_Open", mapOf("portal" to portal))

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindCloseButton()
    val isAnim: Boolean = arguments?.getBoolean("isAnim") ?: false
    val name: String = arguments?.getString("name") ?: ""
    val findCollection = StickerManager.getInstance().findCollection(name)
    // An unknown collection name gives an empty list, so no sticker is excluded by id.
    val ids = findCollection?.stickers?.map { it.id } ?: listOf<String>()
    viewModel.setFilter {
      // With isAnim true only anim == 1 passes; with false any other value passes, for example 0
      // or 2.
      !ids.contains(it.id) && (if (isAnim) it.anim == 1 else it.anim != 1)
    }
    binding.recyclerView.adapter = adapter
    binding.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(
      3,
      StaggeredGridLayoutManager.VERTICAL,
    )
    binding.recyclerView.addItemDecoration(
      GridSpacingDecoration(
        resources.getDimensionPixelSize(R.dimen.dp2_5),
        3
      )
    )
    // Only a finished refresh decides visibility: itemCount 0 shows the empty view, while Loading
    // and Error leave it unchanged.
    adapter.addLoadStateListener { loadState ->
      when (loadState.refresh) {
        is LoadState.Error,
        is LoadState.Loading -> {}
        is LoadState.NotLoading -> {
          Logger.d("TAG_AA", "onChanged ${adapter.itemCount}")
          binding.mineStickerEmptyView.visibility =
            if (adapter.itemCount > 0) {
              View.GONE
            } else {
              View.VISIBLE
            }
        }
      }
    }
    // 监听分页数据流变化
    viewLifecycleOwner.lifecycleScope.launch {
      // collectLatest drops an unfinished submit when newer PagingData arrives, and the view
      // lifecycle scope stops collection when the view is destroyed.
      viewModel.pages.collectLatest { pagingData ->
        adapter.submitData(pagingData)
      }
    }
  }

  /**
   * 设置已选中的贴纸 id 集合
   */
  fun setSelectedIds(ids: List<String>?) {
    this@MineStickerDialog.selectedIds = ids
    Logger.d(TAG, "ids size = ${ids?.size ?: -1}")
  }

  private fun bindCloseButton() {
    // The nativeAd view acts as the close control.
    binding.nativeAd.setOnClickListener {
      this@MineStickerDialog.dismissAllowingStateLoss()
    }
  }

  /**
   * 当 item 被选中时回调
   */

  private val adapter by lazy {
    // The callback gets the item before the dialog is dismissed.
    StickerAdapter {
      onItemSelect(it)
      dismissAllowingStateLoss()
    }
  }

  private val defaultPortal = "BookmarkDetail"
  /**
   * Set at construction and replaced in onCreate from the arguments.
   */
  private var portal = defaultPortal

  companion object Factory {
    fun newInstance(
      isAnim: Boolean,
      name: String,
      portal: String,
      fm: FragmentManager,
      onItemSelect: (item: OnlineStickerItem) -> Unit
    ): MineStickerDialog {
      val bundle = Bundle()
      bundle.putBoolean("isAnim", isAnim)
      bundle.putString("name", name)
      bundle.putString("portal", portal)
      val fragment =
        MineStickerDialog(onItemSelect).apply { arguments = bundle }
      // Shown here under the "Bookmark" tag, so callers must not call show again.
      fragment.show(fm, "Bookmark")
      return fragment
    }
  }
}
