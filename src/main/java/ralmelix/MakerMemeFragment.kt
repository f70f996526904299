/*
 * Hosts a three-column grid of paged memes, filtered by the "meme_tag" argument, and forwards a
 * tapped meme to a listener set by the host. onViewCreated sets up the recycler, passes the tag to
 * MakerMemeViewModel and collects its paging flow into MakerMemeAdapter while the view lives.
 */
package ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import app.ui.binding2.MakerMemeFragmentBinding

import base.BaseFragment

import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import viewmodel.MakerMemeViewModel

class MakerMemeFragment : BaseFragment() {
    private var binding: MakerMemeFragmentBinding? = null
    private var onItemSelectedListener: ((MakerMemeEntity) -> Unit)? = null
    private val tag = "MakerMeme"
    private val viewModel: MakerMemeViewModel by viewModels()
    /**
     * Built on first access, which is setupRecycler in onViewCreated, and it copies
     * onItemSelectedListener only at that moment. setOnItemSelectedListener must therefore come
     * before the view is created. The adapter outlives the view and is reattached to each new
     * recycler.
     */
    private val adapter: MakerMemeAdapter by lazy {
        val memeAdapter = MakerMemeAdapter()
        memeAdapter.setOnItemClickListener(onItemSelectedListener)
        memeAdapter
    }
    /**
     * Throws when used outside the span from onCreateView to onDestroyView, because binding is
     * null then.
     */
    private val _binding: MakerMemeFragmentBinding get() = binding!!

    private fun setupRecycler() {
        val recycler = _binding.recycler
        recycler.layoutManager = GridLayoutManager(requireContext(), 3)
        recycler.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = MakerMemeFragmentBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        viewModel.setMemeTag(arguments?.getString("meme_tag"))
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running submitData when newer PagingData arrives, and
            // the scope ends with the view.
            viewModel.memeFlow().collectLatest { data ->
                adapter.submitData(data)
            }
        }
    }

    fun setOnItemSelectedListener(listener: ((MakerMemeEntity) -> Unit)?) {
        onItemSelectedListener = listener
    }
}
