/*
 * Shows a three-column vertical staggered grid of maker styles and reports taps to a host-supplied
 * listener. The host wires in behaviour through the setters, and these can be called before the
 * view exists because they only store callbacks. onViewCreated gets the view model, attaches the
 * layout manager and adapter, and then collects stylesFlow into the adapter. The lazy layout
 * manager and adapter outlive view recreation, while the binding exists only between onCreateView
 * and onDestroyView.
 */
package ralmelix

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.ui.binding2.RecyclerCardBinding
import styles.StyleViewModel
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.setupInsets

class StyleFragment: Fragment() {

    private var _binding : RecyclerCardBinding? = null
    /**
     * Throws outside onCreateView..onDestroyView, when _binding is null.
     */
    private val binding: RecyclerCardBinding
        get() = _binding!!

    interface StyleSelectListener {
        fun onStyleSelected(makerData : MakerStyleEntity)
    }

    companion object

    /**
     * Reused across view recreations, so onDestroyView must detach it, because a LayoutManager can
     * belong to only one RecyclerView at a time.
     */
    private val layoutManager by lazy {
        StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    }

    private val adapter by lazy {
        StyleListAdapter()
    }

    /**
     * Until the host sets it, taps reach the adapter but go no further.
     */
    private var selectListener : StyleSelectListener? = null

    private lateinit var styleViewModel : StyleViewModel

    private var onDoneClickListener : (() -> Unit)? = null


    private fun setUpViews() {
        binding.recycler.layoutManager = layoutManager
        binding.recycler.adapter = adapter.apply {
            // Taps pass through this wrapper so that the no_style entry can be patched before the
            // host sees it.
            setClickListener(object : StyleSelectListener {
                override fun onStyleSelected(makerData: MakerStyleEntity) {
                    // The plain style falls back to the first known font family
                    if (TextUtils.equals("no_style", makerData.id)) {
                        // Changes the entity itself, so the adapter's copy also keeps the font.
                        // Which key comes first depends on the map's iteration order; "Anton" is
                        // used only when the map is empty, and nothing is set if textStyle is
                        // null.
                        makerData.content.textStyle?.fontFamily = TextStyle.backgroundNameResIDMap.keys.firstOrNull() ?: "Anton"
                    }
                    selectListener?.onStyleSelected(makerData)
                }
            })
        }
        arguments?.let {
            val styleId = it.getString("styleId")
            // A missing or empty "styleId" argument leaves the selection untouched.
            if (!StringUtils.isEmpty(styleId)) {
                styleId?.let { it1 -> adapter.setSelectedStyle(it1) }
            }
        }
        binding.card.setOnClickListener {
            EventTracker.send("DIYMaker_Style_Done_Click")
            onDoneClickListener?.invoke()
        }
    }

    fun scrollToTop () {
        layoutManager.scrollToPosition(0)
    }

    fun setOnDoneClickListener(listener: (() -> Unit)?) {
        onDoneClickListener = listener
    }

    fun setSelectListener(onStickerMarkSelectedListener : StyleSelectListener?) {
        selectListener = onStickerMarkSelectedListener
    }

    fun selectStyle(styleId : String?) {
        // Null reaches the adapter as an empty string.
        adapter.setSelectedStyle(styleId ?: "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RecyclerCardBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.recycler?.layoutManager = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Share the view model with the parent fragment when there is one
        styleViewModel = parentFragment?.let {
            createViewModelLazy(StyleViewModel::class, { it.viewModelStore }, { it.defaultViewModelCreationExtras }, { it.defaultViewModelProviderFactory }).value
        } ?: run {
            createViewModelLazy(StyleViewModel::class, { this.viewModelStore }, { this.defaultViewModelCreationExtras }, { this.defaultViewModelProviderFactory }).value
        }
        setUpViews()
        // Uses the view lifecycle scope, so collection stops before the binding is cleared;
        // collectLatest drops work on an older emission when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            styleViewModel.stylesFlow().collectLatest {
                adapter.submitData(it)
            }
        }

        // Keep the content clear of the bottom window insets
        setupInsets { windowInsets ->
            view.setPadding(0, 0, 0, windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        }
    }
}
