/*
 * Shows a five-column grid of emoji from EmojiAdapter and passes the StickerBitmap of a tapped
 * cell to the listener set with setBitmapListener. The grid is wired in onViewCreated while the
 * binding exists, and setupGrid does nothing once the binding has been cleared.
 */
package ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelio.sticker.moudle.maker.StickerBitmap
import base.BaseFragment
import app.ui.binding2.EmojiListBinding

class EmojiListFragment : BaseFragment() {
    private var binding: EmojiListBinding? = null
    /**
     * Read at tap time, not captured by the adapter, so a listener set or replaced after the grid
     * is built still gets picks; null drops them.
     */
    private var bitmapListener: ((StickerBitmap) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmojiListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupGrid()
    }

    private fun setupGrid() {
        val emojiAdapter = EmojiAdapter()
        emojiAdapter.setOnItemClickListener { bitmap: StickerBitmap ->
            onBitmapPicked(bitmap)
        }
        binding?.recyclerView?.let {
            it.layoutManager = GridLayoutManager(
                requireContext(),
                5
            )
            it.adapter = emojiAdapter
        }
    }

    private fun onBitmapPicked(bitmap: StickerBitmap) {
        bitmapListener?.invoke(bitmap)
    }

    fun setBitmapListener(listener: ((StickerBitmap) -> Unit)?) {
        bitmapListener = listener
    }
}
