/*
 * Lets the user name and create a new sticker collection in a bottom sheet, and can add a bound
 * sticker to it. The caller sets the result callback and the animation flag in showCreateDialog,
 * which then shows the sheet. Once the views exist, a text watcher enables Done only for trimmed
 * names of at least three characters. Both the Done click and the keyboard Done action lead to
 * submitBookmark, which creates the collection through CollectionManager, adds the sticker if one
 * is bound, reports the outcome to the callback and dismisses the sheet.
 */
package app.bookmark

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.fragment.app.FragmentManager
import keyboard.KeyboardUtils
import app.analytics.EventParams
import analytics.EventTracker
import app.collection.CollectionManager
import app.collection.StickerCollection
import com.calrolin.collection.R
import app.databinding.BookmarkCreateBinding
import core.AppContext

class BookmarkCreateDialog : BaseBindingDialog<BookmarkCreateBinding>() {

    /**
     * Called with (false, null) on cancel, an empty name, a failed create or a failed sticker add,
     * and with (true, collection) otherwise.
     */
    private var callback: ((success: Boolean, collection: StickerCollection?) -> Unit)? = null
    /**
     * Passed unchanged as the anim argument of newCollection, and stays null unless
     * showCreateDialog supplies a value.
     */
    private var biddingAnim: Boolean? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BookmarkCreateBinding {
        val binding = BookmarkCreateBinding.inflate(inflater, container, false)
        InsetsUtils.applyWindowInsets(binding.contentLayout)
        return binding
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        val bidding = binding ?: return

        bidding.cancelBtn.setOnClickListener(::onCancelClick)
        // Done starts disabled and grey until NameTextWatcher sees a valid name.
        bidding.doneBtn.isEnabled = false
        bidding.doneBtn.setTextColor(Color.parseColor("#999999"))
        bidding.newEdt.addTextChangedListener(NameTextWatcher(bidding))
        bidding.newEdt.setOnEditorActionListener(::onEditorDone)
        bidding.doneBtn.setOnClickListener { onSubmitClick(bidding, it) }
    }

    private fun onCancelClick(v: View) {
        callback?.invoke(false, null)
        dismiss()
    }

    private fun onEditorDone(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        val bidding = binding
        // Submits only while Done is enabled, so the keyboard path keeps the same three-character
        // rule. Returning false lets the system handle any other action.
        if (actionId == EditorInfo.IME_ACTION_DONE && bidding != null && bidding.doneBtn.isEnabled) {
            submitBookmark(bidding)
            return true
        }
        return false
    }

    private fun onSubmitClick(bidding: BookmarkCreateBinding, v: View) {
        submitBookmark(bidding)
    }

    private fun submitBookmark(bidding: BookmarkCreateBinding) {
        // Trimming turns a name made only of spaces into an empty string, which the check below
        // rejects.
        var name = bidding.newEdt.text?.trim()?.toString().orEmpty()
        if (TextUtils.isEmpty(name)) {
            callback?.invoke(false, null)
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_empty), Toast.LENGTH_SHORT).show()
            return
        }
        // A checked switch means addWallpaper is false. This inverted value is both logged as
        // "On"/"Off" and passed as freeze.
        val addWallpaper = !bidding.switchBtn.isChecked
        EventTracker.send(
            "Bookmark_Done_Click",
            EventParams.factory.ofParam(
                if (addWallpaper) "On" else "Off"
            )
        )
        val collection = CollectionManager.newCollection(
            name = name,
            anim = biddingAnim,
            freeze = addWallpaper,
            sourceType = 2
        )
        // A null collection is reported as an unavailable name, and the sheet stays open so the
        // user can retry.
        if (collection == null) {
            callback?.invoke(false, null)
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_unavailable), Toast.LENGTH_SHORT).show()
        } else {
            // With a bound sticker, it is added only to the new collection, and success depends on
            // the first result being non-null. The sheet is dismissed either way. With no sticker,
            // creation alone counts as success.
            sticker?.let { sticker ->
                val success = CollectionManager.addStickerToCollections(
                    sticker = sticker,
                    needRequestApi = true,
                    collectionNames = listOf(name)
                ).firstOrNull()
                if (success != null) {
                    callback?.invoke(true, collection)
                } else {
                    callback?.invoke(false, null)
                }
                dismiss()
            }?: run {
                callback?.invoke(true, collection)
                dismiss()
            }
        }
    }

    class NameTextWatcher(private val bidding: BookmarkCreateBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = bidding.newEdt.text?.trim()?.toString().orEmpty()
            // For example, "ab " trims to "ab" of length 2 and keeps Done disabled, while "abc"
            // enables it.
            val isValid = !TextUtils.isEmpty(text) && text.length >= 3
            bidding.doneBtn.isEnabled = isValid
            bidding.doneBtn.setTextColor(if (isValid) Color.parseColor("#5DA8FF") else Color.parseColor("#999999"))
            // Uses the raw text s, so the flag hides as soon as anything is typed, spaces
            // included.
            bidding.newEdtFlag.isGone = !TextUtils.isEmpty(s)
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }

    private fun hideKeyboard(bidding: BookmarkCreateBinding) {
        KeyboardUtils.hideSoftInput(context, listOf(bidding.newEdt))
    }

    override fun dismiss() {
        binding?.let {
            // The keyboard is hidden 300 ms later through a post on the edit field, after
            // super.dismiss has already run.
            it.newEdt.postDelayed( { hideKeyboard(it) }, 300)
        }
        super.dismiss()
    }

    fun showCreateDialog(
        manager: FragmentManager,
        biddingAnim: Boolean?,
        callback: ((success: Boolean, collection: StickerCollection?) -> Unit)?
    ) {
        // The callback and flag are stored before show, so they are in place whenever a submit or
        // cancel happens.
        this.callback = callback
        biddingAnim.let {
            this.biddingAnim = it
        }
        EventTracker.track("Bookmark_NewDlg_Click")
        show(manager, "dialog_bookmark_create")
    }
}
