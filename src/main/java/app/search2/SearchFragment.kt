/*
 * Runs a search bar that switches child panels in one container based on the input's text, focus
 * and submitted keywords. Each text change is emitted to an activity-shared view model. Keywords
 * arriving on its inputState are written back into the field and open a results panel. The default
 * panel is created in setupSearchBar. The trending and blank-input panels are created lazily, then
 * hidden and shown. The results panel is removed and rebuilt for every keyword. The show methods
 * read defaultFrag, so setupSearchBar must run first.
 */
package app.search2

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.brand.GifProvider
import base.BaseFragment
import app.ui.binding2.InputDialogBinding
import app.ui.ext.dp
import views.isFastClick
import app.ui.ext.setViewHidden
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.launch

class SearchFragment : BaseFragment() {
    /**
     * Holds the binding only between onCreateView and onDestroyView; reading bind outside that
     * window throws.
     */
    private var _bind: InputDialogBinding? = null
    private val bind get() = _bind!!
    /**
     * Scoped to the activity, so keywords pushed by other screens of the same activity reach this
     * fragment through inputState.
     */
    private val vm: SearchViewModel by activityViewModels()

    private var defaultFrag: TenorTrendingFragment? = null
    private var trendingFrag: TrendingFragment? = null
    private var recentFrag: BitmapBlur? = null
    /**
     * Unlike the other panels, this one is removed rather than hidden whenever another panel is
     * shown.
     */
    private var resultsFrag: TenorSearchFragment? = null

    // Fragment lifecycle methods
    override fun setUserVisible(selected: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _bind = InputDialogBinding.inflate(inflater, container, false)
        return bind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _bind = null
    }

    override fun onResume() {
        super.onResume()
        EventTracker.send("Main_Animate_Open")
    }

    /**
     * Listeners are attached before collection starts, so a keyword already held in inputState
     * passes through the text watcher as it is written into the field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchBar()
        observeInputState()
    }

    // UI setup and state management
    private fun setupSearchBar() {
        // replace drops whatever the container already held before the default panel goes in.
        defaultFrag = TenorTrendingFragment.newInstance()
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.search_body_container, defaultFrag!!)
        ft.commit()

        val input = bind.inputDialogText
        if (GifProvider.isKlipyProvider()) {
            input.hint = "Search KLIPY"
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Emits on the view lifecycle scope, so emission stops with the view; the cancel
            // button is only shown here and never hidden.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewLifecycleOwner.lifecycleScope.launch {
                    vm.inputSearch.emit(s.toString())
                }
                bind.inputDialogTextState.setViewHidden(s.isNullOrBlank())
                if (!s.isNullOrBlank()) {
                    setCancelButtonVisible(true)
                }
                // Panels switch only while focused, so text set by observeInputState on an
                // unfocused field leaves the results panel in place.
                if (input.isFocused) {
                    if (s.isNullOrBlank()) {
                        showRecentPanel()
                    } else {
                        showTrendingPanel()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        input.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (ViewUtils.isContextDestroyed(input.context) || !isAdded || isStateSaved) return@OnFocusChangeListener
            if (hasFocus) {
                // Gaining focus with text already present keeps the current panel, for example
                // visible results.
                if (input.text.isNullOrBlank()) {
                    setCancelButtonVisible(true)
                    showRecentPanel()
                }
            } else {
                // Losing focus while results are visible keeps both the results and the cancel
                // button.
                if (resultsFrag?.isVisible == true) return@OnFocusChangeListener
                setCancelButtonVisible(false)
                showDefaultPanel()
            }
        }

        // Any action id submits non-blank text; returning false for blank text leaves the action
        // to the system.
        input.setOnEditorActionListener { _, actionId, _ ->
            val keyword = bind.inputDialogText.text
            if (keyword.isNotBlank()) {
                showResultsFor(keyword.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        bind.inputDialogTextState.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            // Setting empty text runs onTextChanged, which hides this button and, if the field is
            // focused, shows the blank-input panel.
            bind.inputDialogText.setText("")
        }

        bind.inputDialogLabel.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            setCancelButtonVisible(false)
            // Clearing also runs the text watcher, which emits an empty string to inputSearch.
            bind.inputDialogText.text.clear()
            bind.inputDialogText.clearFocus()
            showDefaultPanel()
            InputUtils.hideKeyboard(requireContext(), listOf(bind.inputDialogText))
        }
    }

    /**
     * isEnabled doubles as the shown flag, so repeating the current state does nothing. The
     * running animator is kept in tag so the next call can cancel it and start from the current
     * width. For example, hiding halfway through a show shrinks from the partial width to 0.
     */
    private fun setCancelButtonVisible(visible: Boolean) {
        val cancel = bind.inputDialogLabel
        if (cancel.isEnabled && !visible) {
            cancel.isEnabled = false
            cancelCancelAnimation()
            val va = ValueAnimator.ofInt(cancel.width, 0).apply {
                addUpdateListener { updateCancelWidthForHide(cancel, it) }
                duration = 300
            }
            cancel.tag = va
            va.start()
        } else if (!cancel.isEnabled && visible) {
            cancel.isEnabled = true
            cancelCancelAnimation()
            val va = ValueAnimator.ofInt(cancel.width, 60f.dp).apply {
                addUpdateListener { updateCancelWidthForShow(cancel, it) }
                duration = 300
            }
            cancel.tag = va
            va.start()
        }
    }

    private fun updateCancelWidthForShow(cancel: TextView, animator: ValueAnimator) {
        // The animated value is a pixel width; writing it to layoutParams alone does not resize
        // the view until requestLayout.
        cancel.layoutParams.width = animator.animatedValue as Int
        cancel.requestLayout()
    }

    private fun updateCancelWidthForHide(cancel: TextView, animator: ValueAnimator) {
        cancel.layoutParams.width = animator.animatedValue as Int
        cancel.requestLayout()
    }

    private fun showTrendingPanel() {
        // Created once, added on its first show and only shown afterwards; removing results here
        // means the next search builds a fresh panel.
        if (trendingFrag == null) trendingFrag = TrendingFragment()
        val ft = childFragmentManager.beginTransaction()
        recentFrag?.let { ft.hide(it) }
        resultsFrag?.let { ft.remove(it) }
        ft.hide(defaultFrag!!)
        recentFrag?.let { ft.hide(it) }
        trendingFrag?.let {
            if (it.isAdded.not()) {
                ft.add(R.id.search_body_container, it)
            }
            ft.show(it)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Each call discards the previous results panel and adds a new one for keyword. The keyboard
     * is hidden only while the activity is alive.
     */
    private fun showResultsFor(keyword: String) {
        val ft = childFragmentManager.beginTransaction()
        recentFrag?.let { ft.hide(it) }
        trendingFrag?.let { ft.hide(it) }
        defaultFrag?.let { ft.hide(it) }
        resultsFrag?.let { ft.remove(it) }

        resultsFrag = TenorSearchFragment.Factory.newInstance(keyword)
        resultsFrag?.let {
            ft.add(R.id.search_body_container, it)
            ft.show(it)
        }
        ft.commitAllowingStateLoss()

        if (ViewUtils.isContextDestroyed(activity)) return
        InputUtils.hideKeyboard(requireContext(), listOf(bind.inputDialogText))
    }

    private fun showRecentPanel() {
        // Same lazy create, add once, then show pattern as the trending panel, used when the field
        // is focused and blank.
        if (recentFrag == null) recentFrag = BitmapBlur()
        val ft = childFragmentManager.beginTransaction()
        ft.hide(defaultFrag!!)
        trendingFrag?.let { ft.hide(it) }
        resultsFrag?.let { ft.remove(it) }
        recentFrag?.let {
            if (it.isAdded.not()) {
                ft.add(R.id.search_body_container, it)
            }
            ft.show(it)
        }
        ft.commitAllowingStateLoss()
    }

    private fun showDefaultPanel() {
        val ft = childFragmentManager.beginTransaction()
        recentFrag?.let { ft.hide(it) }
        trendingFrag?.let { ft.hide(it) }
        resultsFrag?.let { ft.remove(it) }
        // Only the default panel is shown here; the other panels are hidden, or removed in the
        // case of results.
        ft.show(defaultFrag!!)
        ft.commitAllowingStateLoss()
    }

    private fun observeInputState() {
        // Collects for the view's lifetime and ignores blank keywords. A keyword is written into
        // the field with the cursor at its end, then results are shown.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.inputState
                .collect { keyword ->
                    if (keyword.isBlank()) return@collect

                    val input = bind.inputDialogText
                    input.setText(keyword)
                    input.setSelection(keyword.length)

                    showResultsFor(keyword)
                }
        }
    }

    // Utility
    private fun cancelCancelAnimation() {
        // Reads _bind, so it does nothing after the view is destroyed instead of throwing;
        // runCatching swallows any error from cancel.
        _bind?.let {
            if (it.inputDialogLabel.tag is ValueAnimator) {
                runCatching { (it.inputDialogLabel.tag as ValueAnimator).cancel() }
            }
        }
    }
}
