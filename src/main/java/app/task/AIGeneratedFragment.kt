package app.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.login.ContentOpener
import app.search.ui2.SearchStickerViewModel
import app.ui.binding2.FragmentSearchPackBinding
import com.bratelio.sticker.moudle.search.SearchViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import search.SearchTabFragment
import search.image.select.StickerAdapter

/**
 * The "AI Generated" search tab: the searched keyword written into text templates, as the sticker
 * search finds them (its OnlineStickerMix results). A tap opens the template sticker.
 */
open class AIGeneratedFragment : SearchTabFragment() {
    private val searchViewModel: SearchViewModel by activityViewModels()
    private val stickerViewModel: SearchStickerViewModel by activityViewModels()
    private var binding: FragmentSearchPackBinding? = null
    private val adapter = StickerAdapter(::onStickerClick)

    /** Whether a found sticker belongs in this tab. */
    protected open fun keep(sticker: OnlineSticker): Boolean = sticker is OnlineStickerMix

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSearchPackBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { stickerViewModel.loadStickers(true, searchViewModel.query.value) }
        stickerViewModel.results.observe(viewLifecycleOwner) { state ->
            binding.swipeRefresh.isRefreshing = false
            val stickers = (state as? SearchStickerViewModel.SearchState.SearchSuccessState)?.items.orEmpty().filter { keep(it) }
            adapter.setStickers(stickers)
            binding.emptyView.isVisible = stickers.isEmpty()
        }
        if (stickerViewModel.results.value == null) {
            stickerViewModel.loadStickers(true, searchViewModel.query.value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onStickerClick(sticker: OnlineSticker) {
        ContentOpener.openStickerAsync(context, sticker.id, sticker.templateId, null, false, "search", null,
            sticker.isHD, sticker.anim, null, null)
    }

    companion object {
        fun build() = AIGeneratedFragment()
    }
}
