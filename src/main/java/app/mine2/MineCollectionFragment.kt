/*
 * Shows the user's bookmark collections as titled sections fed by MineViewModel. Every resume and
 * every pull-to-refresh asks the view model to load. Its events flow delivers a map from title to
 * items, which buildItems turns into list rows. The list adapter is created on the first emission
 * for a view and refilled on later ones.
 */
package app.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.tab.TabBaseFragment
import app.collection.StickerManager
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.BookmarkListAdapter
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.BookmarkListItem
import databinding.MineCollectionBinding
import kotlinx.coroutines.launch
import logging.Logger

class MineCollectionFragment : TabBaseFragment() {

    private val viewModel by viewModels<MineViewModel>()
    private var binding: MineCollectionBinding? = null
    private var adapter: BookmarkListAdapter? = null
    var retryAction: (() -> Unit)? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MineCollectionBinding.inflate(inflater, container, false)
        Logger.log(TAG, "life state is : onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "life state is : onDestroyView")
        // Clearing the adapter makes the next view build a fresh one instead of reusing one
        // attached to the destroyed RecyclerView.
        binding = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume as well, so the list is always requested once the tab is
        // visible.
        viewModel.loadCategories()
        Logger.log(TAG, "life state is : onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(TAG, "life state is : onViewCreated")

        binding?.swipeRefresh?.setOnRefreshListener {
            viewModel.loadCategories()
            // The spinner stops at once; refreshed data arrives later through the events
            // collector.
            binding?.swipeRefresh?.isRefreshing = false
        }
        binding?.addButton?.setOnClickListener {
            StickerManager.getInstance()
                .showStickerPanel(parentFragmentManager)
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        val footerAdapter = FooterAdapter()
        // 观察数据更新
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection follows the view lifecycle, stopping at onDestroyView; the add button
            // becomes INVISIBLE, so it keeps its layout space.
            viewModel.events.collect { dataMap ->
                Logger.log(TAG,"collect data = $dataMap")
                // 无数据时显示空视图，有数据时显示添加按钮
                binding?.emptyView?.visibility = if (dataMap.isEmpty()) View.VISIBLE else View.GONE
                binding?.addButton?.visibility = if (dataMap.isEmpty()) View.INVISIBLE else View.VISIBLE
                if (adapter == null) {
                    adapter = BookmarkListAdapter(layoutInflater).apply {
                        onClick = {
                            retryAction?.invoke()
                        }
                    }
                    adapter?.setItems(buildItems(dataMap))
                    binding?.recyclerView?.adapter = ConcatAdapter(adapter, footerAdapter)
                } else {
                    // Later emissions refill the same adapter in place and redraw every row.
                    adapter?.clearItems()
                    adapter?.setItems(buildItems(dataMap))
                    adapter?.setState(4)
                    adapter?.notifyDataSetChanged()
                }
                // Runs on every emission, so the footer hides again whenever the map becomes
                // empty.
                footerAdapter.setFooterVisible(dataMap.isNotEmpty())
            }
        }
    }
    // 将 Map<String, List<String>?> 转换为 List<BookmarkListItem>
    private fun buildItems(dataMap: Map<String, List<String>?>): List<BookmarkListItem> {
        // Keeps the map's iteration order, one item per entry; e.g. {"A" to ["x"], "B" to null}
        // gives two sections, the second with null items.
        return dataMap.toList().map { (title, items) ->
            val section = CollectionSection().apply {
                this.title = title
                this.items = items
            }
            val item = BookmarkListItem(section)
            item
        }
    }

    companion object {
        private const val TAG = "MineCollection"
    }

}
