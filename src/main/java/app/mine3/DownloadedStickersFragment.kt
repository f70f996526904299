package app.mine3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.login.ContentOpener
import app.mine2.MineStickerViewModel
import app.mine2.StickerAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The "Download" tab of the user's stickers: the stickers downloaded to the phone, page by page,
 * three to a row; a tap opens the sticker's detail page.
 */
class DownloadedStickersFragment : Fragment() {
    private val viewModel by viewModels<MineStickerViewModel>()
    private val adapter = StickerAdapter { item ->
        item.content?.let {
            ContentOpener.openStickerAsync(context, it.id, null, null, false, "Download", null, it.isHD, it.anim, null, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@DownloadedStickersFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pages.collectLatest { adapter.submitData(it) }
        }
    }

    override fun onDestroyView() {
        (view as? RecyclerView)?.adapter = null
        super.onDestroyView()
    }
}
