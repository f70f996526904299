/*
 * Gives each bookmark bottom sheet a view binding that the subclass builds in createBinding, and
 * an optional sticker set through bindSticker before the sheet is shown. Every sheet gets the
 * BookmarkDialogTheme style in onCreate.
 */
package app.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.collection.Sticker2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.collection.R

abstract class BaseBindingDialog<T> : BottomSheetDialogFragment() {

    /**
     * Stays null until onCreateView runs, so subclasses read binding as nullable and return early
     * when it is missing.
     */
    private var _binding: T? = null
    protected val binding: T?
        get() = _binding

    protected var sticker: Sticker2? = null
        private set

    fun bindSticker(sticker: Sticker2) {
        this.sticker = sticker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BookmarkDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container, savedInstanceState)
        // The cast expects T to be a ViewBinding, and fails at runtime otherwise.
        return (_binding as ViewBinding).root
    }

    abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): T
}
