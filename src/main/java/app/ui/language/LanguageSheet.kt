/*
 * Shows a bottom-sheet dialog that lists a fixed set of languages plus an "other" entry, marks one
 * of them with a check, and reports taps to a caller-supplied callback and to EventTracker.
 * onCreateView builds the whole view tree in code and keeps the inner list in listContainer.
 * onViewCreated then attaches to the sheet's BottomSheetBehavior and calls populateLanguages,
 * which needs that list to exist already. Each row carries its language id as its tag, and
 * updateCheckmarks relies on that tag to show a single check. A sheet callback and onResume
 * together push the sheet back to expanded, and tapping the padded top area dismisses it.
 */
package app.ui.language

import app.analytics.EventParams
import analytics.EventTracker
import app.config2.ConfigLoader
import com.bratelio.sticker.R
import storage.KeyValueStore
import ui.ViewUtils
import com.calrolin.uc.UserCenter

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The callback from setOnLanguageSelected lives only in a field of this instance, so a fragment
 * recreated by the system starts with it null until it is set again.
 */
class LanguageSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Maps language id to display name; mapOf keeps insertion order, so rows appear in this
         * order, and only ids present here can be checked at startup.
         */
        private val langNames = mapOf(
            3 to "Português", 24 to "Española (españa)", 12 to "Española (mexico)", 9 to "English",
            26 to "Deutsch", 4 to "Indonesia", 30 to "italiano", 25 to "Français",
            34 to "한국인", 20 to "日本語", 18 to "简体中文"
        )

        /**
         * Uses the same ids as langNames; populateLanguages falls back to a transparent color
         * resource for any id missing here.
         */
        val langIcons = mapOf(
            3 to R.drawable.lang_flag_pt,
            24 to R.drawable.lang_flag_es_es,
            12 to R.drawable.lang_flag_es_mx,
            9 to R.drawable.lang_flag_en,
            26 to R.drawable.lang_flag_de,
            4 to R.drawable.lang_flag_id,
            30 to R.drawable.lang_flag_it,
            25 to R.drawable.lang_flag_fr,
            34 to R.drawable.lang_flag_ko,
            20 to R.drawable.lang_flag_ja,
            18 to R.drawable.lang_flag_zh
        )
    }

    /**
     * Receives the chosen id, or 0 for the other row; while null, taps still move the check,
     * dismiss and log.
     */
    private var onLanguageSelected: ((Int) -> Unit)? = null
    private var rootLayout: FrameLayout? = null
    private var listContainer: LinearLayout? = null
    /**
     * Stays null when the sheet container is not found as a FrameLayout, which turns the expand
     * calls in the callback and onResume into no-ops.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        // Whenever the sheet settles into the collapsed state, it is pushed straight back to
        // expanded, so it never stays collapsed.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.LanguageSheetTheme
    }

    /**
     * Each child is added before its layout params are cast, because addView gives it default
     * params of the parent's type; casting before adding would meet null params and throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -2)
            // A tap on the root that no child handles dismisses the sheet and fires onDismissed.
            setOnClickListener { onScrimClick(it) }
        }

        // Inner card
        val card = FrameLayout(requireContext()).apply {
            setBackgroundResource(R.drawable.lang_sheet_card)
        }
        val outer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        root.addView(card)
        card.layoutParams = card.layoutParams as FrameLayout.LayoutParams
        card.addView(outer)
        (outer.layoutParams as FrameLayout.LayoutParams).apply {
            // In ViewGroup.LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the same
            // values are used throughout.
            width = -1; height = -1
        }.also { outer.layoutParams = it }

        // Header section
        val header = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        val globeIcon = ImageView(requireContext()).apply {
            setImageResource(R.drawable.lang_globe)
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val title = TextView(requireContext()).apply {
            text = getString(R.string.language_sheet_title)
            textSize = 20f
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#FF333333"))
        }
        val info = TextView(requireContext()).apply {
            text = getString(R.string.language_sheet_info)
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#666666"))
        }

        outer.addView(header)
        (header.layoutParams as LinearLayout.LayoutParams).apply {
            width = -1; height = -2
        }.also { header.layoutParams = it }
        header.addView(globeIcon)
        header.addView(title)
        header.addView(info)
        (globeIcon.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewUtils.dp(60f); height = ViewUtils.dp(60f); setMargins(0, ViewUtils.dp(30f), 0, 0)
        }.also { globeIcon.layoutParams = it }
        (title.layoutParams as LinearLayout.LayoutParams).apply {
            setMargins(ViewUtils.dp(15f), ViewUtils.dp(10f), ViewUtils.dp(15f), ViewUtils.dp(5f))
        }.also { title.layoutParams = it }
        (info.layoutParams as LinearLayout.LayoutParams).apply {
            width = -1; setMargins(ViewUtils.dp(27.5f), 0, ViewUtils.dp(27.5f), ViewUtils.dp(15f))
        }.also { info.layoutParams = it }

        // Scrollable list
        val scroll = NestedScrollView(requireContext()).apply {
            // Fading edges soften the top and bottom where rows scroll out of view.
            isVerticalFadingEdgeEnabled = true
            setFadingEdgeLength(ViewUtils.dp(20f))
        }
        outer.addView(scroll)
        (scroll.layoutParams as LinearLayout.LayoutParams).apply {
            width = -1
        }.also { scroll.layoutParams = it }

        val list = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        scroll.addView(list)
        (list.layoutParams as FrameLayout.LayoutParams).apply {
            width = -1; height = -2
        }.also { list.layoutParams = it }
        // Kept so that populateLanguages, which runs later from onViewCreated, can fill it.
        listContainer = list

        rootLayout = root
        // Transparent top area; tapping it dismisses the sheet
        root.setPadding(root.paddingLeft, ViewUtils.dp(120f), root.paddingRight, root.paddingBottom)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback so the behavior stops calling into this fragment once its view is
        // gone.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onResume() {
        super.onResume()
        // Keep sheet expanded whenever it resumes
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onStart() {
        super.onStart()
        // Replace the background of the sheet container
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.language_sheet_clear)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // BottomSheetBehavior.from needs the Material sheet container whose layout params carry
        // the behavior; if the lookup misses, bottomSheetBehavior stays null.
        val container = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        if (container is FrameLayout) {
            BottomSheetBehavior.from(container).also { behavior ->
                behavior.addBottomSheetCallback(bottomSheetCallback)
                bottomSheetBehavior = behavior
            }
        }
        setCancelable(true)
        // Runs after onCreateView has set listContainer; otherwise populateLanguages returns
        // without adding rows.
        populateLanguages()
        EventTracker.send("Main_Area_Show")
        EventTracker.sendDuration("Main_Area_Dialog_Show", null, 86400000L)
    }

    fun setOnLanguageSelected(callback: (Int) -> Unit) {
        onLanguageSelected = callback
    }

    private fun populateLanguages() {
        val container = listContainer ?: return

        for ((langId, langName) in langNames) {
            // Every id in langNames currently has an icon, so the transparent fallback only
            // matters if the two maps drift apart.
            val iconRes = langIcons[langId] ?: R.color.language_sheet_clear
            val row = createLanguageRow(langId, iconRes, langName) { onLanguageChosen(container, langId) }
            container.addView(row)
        }

        // 999 is only the tag of the other row, used for its check; its tap reports 0, not 999.
        val otherRow = createLanguageRow(999, R.drawable.lang_other, getString(R.string.language_sheet_other)) { onOtherChosen(container) }
        container.addView(otherRow)

        // Prefer the user's fix language, then the configured content language, else "other"
        val langId = UserCenter.getInstance().getCurrentUser().fixLang.toInt()
        val contentLang = ConfigLoader.getInstance().getContentLangOrDefault().toInt()
        // Yields -1 when nothing has been stored under this key.
        val localFixLang = KeyValueStore.getInstance().getInt("user_fix_lang", -1)
        // Example: fixLang 0, nothing stored (-1) and content language 25 give 25, so the Français
        // row is checked. fixLang 9 gives 9 whatever else is set. fixLang 0 with a content
        // language missing from langNames gives 999. A stored value of 0 skips the second branch
        // and checks the other row.
        val checked = when {
            langId > 0 && langNames[langId] != null -> langId
            localFixLang != 0 && langNames[contentLang] != null -> contentLang
            else -> 999
        }
        updateCheckmarks(container, checked)
    }

    /**
     * Builds one row of icon, name, flexible spacer and hidden check icon; the row's tag holds
     * langId and the check icon's tag the string "check", which is how updateCheckmarks finds and
     * toggles it.
     */
    private fun createLanguageRow(langId: Int, iconRes: Int, langName: String, onTap: () -> Unit): View {
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            // Ripple background
            val typedValue = android.util.TypedValue()
            // Resolves the theme's selectableItemBackground so rows show the standard press
            // feedback.
            context.theme.resolveAttribute(androidx.appcompat.R.attr.selectableItemBackground, typedValue, true)
            // The resolved drawable is cast to RippleDrawable so its ripple color can be replaced
            // with language_sheet_ripple.
            setBackground(ContextCompat.getDrawable(context, typedValue.resourceId))
            (background as android.graphics.drawable.RippleDrawable).setColor(
                android.content.res.ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.language_sheet_ripple))
            )
            // runTap simply calls onTap, so the row's click runs onLanguageChosen or
            // onOtherChosen.
            setOnClickListener { runTap(onTap, it) }
            tag = langId
        }

        val icon = ImageView(requireContext()).apply {
            setImageResource(iconRes)
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_XY
        }
        row.addView(icon)
        (icon.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewUtils.dp(32f); height = ViewUtils.dp(32f)
            setMargins(ViewUtils.dp(15f), ViewUtils.dp(8f), ViewUtils.dp(15f), ViewUtils.dp(8f))
        }.also { icon.layoutParams = it }

        val name = TextView(requireContext()).apply {
            text = langName
            textSize = 14f
            setTypeface(ResourcesCompat.getFont(requireContext(), R.font.kit_title_font))
            setTextColor(Color.parseColor("#FF333333"))
        }
        row.addView(name)

        val spacer = View(requireContext())
        row.addView(spacer)
        (spacer.layoutParams as LinearLayout.LayoutParams).apply {
            // Zero width with weight 1 makes the spacer take all leftover width, pushing the check
            // icon to the row's right edge.
            weight = 1f; width = 0
        }.also { spacer.layoutParams = it }

        val check = ImageView(requireContext()).apply {
            setImageResource(R.drawable.lang_check)
            // Stays hidden until updateCheckmarks picks this row.
            visibility = View.GONE
            tag = "check"
        }
        row.addView(check)
        (check.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT; height = ViewGroup.LayoutParams.WRAP_CONTENT
            setMargins(0, 0, ViewUtils.dp(20f), 0)
        }.also { check.layoutParams = it }

        return row
    }

    private fun runTap(onTap: () -> Unit, v: View) {
        onTap()
    }

    /**
     * Fallback order is the user's content language, then the configured default, which is
     * returned even when it is not positive.
     */
    private fun getCurrentLangCode(): Long {
        val contentLang = UserCenter.getInstance().getCurrentUser().contentLang
        if (contentLang > 0) return contentLang
        return ConfigLoader.getInstance().getContentLangOrDefault()
    }

    /**
     * Order: the check moves to the new row, the sheet dismisses, two analytics events go out, and
     * only then is the caller told. lang_fix joins the current content language and the chosen id,
     * so current 9 and chosen 25 give "9_25".
     */
    private fun onLanguageChosen(container: LinearLayout, langId: Int) {
        updateCheckmarks(container, langId)
        dismissSheet()
        EventTracker.sendMap("Main_Area_Item_Tap", hashMapOf(
            "lang" to langId.toString(),
            "lang_fix" to "${getCurrentLangCode()}_$langId"
        ))
        EventTracker.sendDuration("Main_Area_Item_Select", EventParams.factory.ofParam("lang", langId.toString()),
            86400000L)
        onLanguageSelected?.invoke(langId)
    }

    /**
     * Same flow as onLanguageChosen, but with no duration event, "other" in place of the id, and 0
     * passed to the callback.
     */
    private fun onOtherChosen(container: LinearLayout) {
        updateCheckmarks(container, 999)
        dismissSheet()
        EventTracker.sendMap("Main_Area_Item_Tap", hashMapOf(
            "lang" to "other",
            "lang_fix" to "${getCurrentLangCode()}_other"
        ))
        onLanguageSelected?.invoke(0)
    }

    /**
     * Walks every row and shows the check only where the row's tag equals selectedId, hiding all
     * others; an id matching no row hides every check. Every child of the container must be a
     * LinearLayout row, or the cast throws.
     */
    private fun updateCheckmarks(container: LinearLayout, selectedId: Int) {
        for (child in container.children) {
            val row = child as LinearLayout
            for (sub in row.children) {
                if (sub.tag == "check") {
                    sub.visibility = if (row.tag == selectedId) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Unlike row taps, this path also invokes onDismissed, after the sheet is already dismissing.
     */
    private fun onScrimClick(v: View) {
        dismissSheet()
        onDismissed?.invoke()
    }

    /**
     * dismissAllowingStateLoss does not throw if the fragment's state has already been saved, so a
     * tap arriving late in the lifecycle still closes the sheet.
     */
    fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    /**
     * Invoked only from onScrimClick; while null, a scrim tap just dismisses.
     */
    private var onDismissed: (() -> Unit)? = null
}
