/*
 * Lets the user rename an existing sticker collection in a bottom sheet. showRenameDialog stores
 * the old name and the callback, then shows the sheet. onViewCreated wires the cancel and keyboard
 * listeners, a watcher that gates Done on a trimmed length of at least three, and the Done click.
 * Both the Done click and the keyboard Done action lead to onSubmitClick, which validates the new
 * name and calls CollectionManager.renameCollection. Only a successful rename calls the callback.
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
import analytics.EventTracker
import app.collection.CollectionManager
import app.collection.StickerCollection
import com.calrolin.collection.R
import app.databinding.BookmarkRenameBinding
import core.AppContext

class BookmarkRenameDialog : BaseBindingDialog<BookmarkRenameBinding>() {
    /**
     * Set only through showRenameDialog. If it is null or empty, every submit shows the empty-name
     * toast.
     */
    private var oldName: String? = null
    private var callback: ((success: Boolean, collection: StickerCollection?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        EventTracker.track("Bookmark_Rename_Show")
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BookmarkRenameBinding {
        val binding = BookmarkRenameBinding.inflate(inflater, container, false)
        InsetsUtils.applyWindowInsets(binding.contentLayout)
        return binding
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        val bidding = binding ?: return
        bidding.newEdt.addTextChangedListener(RenameTextWatcher(bidding, this@BookmarkRenameDialog))
        bidding.doneBtn.setOnClickListener { onSubmitClick(bidding, it) }
    }

    private fun bindListeners() {
        val bidding = binding ?: return

        bidding.cancelBtn.setOnClickListener(::onCancelClick)
        bidding.newEdt.setOnEditorActionListener(::onEditorDone)
    }

    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onEditorDone(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        val bidding = binding ?: return false
        // Routes through the same checks as the button, with doneBtn as the view for the click
        // guard, so a too-short name is still rejected here.
        onSubmitClick(bidding, bidding.doneBtn)
        return true
    }

    private fun onSubmitClick(bidding: BookmarkRenameBinding, v: View) {
        if (ClickGuard.isBlocked(v)) return
        EventTracker.track("Bookmark_Rename_Done_Click")
        if (TextUtils.isEmpty(oldName)) {
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_empty), Toast.LENGTH_SHORT).show()
            return
        }
        var newName = bidding.newEdt.text?.trim()?.toString().orEmpty()
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_empty), Toast.LENGTH_SHORT).show()
            return
        }

        // Names under three characters are dropped without a toast, because the watcher already
        // keeps Done disabled for them.
        if (newName.length < 3) return

        // Reusing the current name is reported as unavailable rather than sent as a rename.
        if (TextUtils.equals(newName, oldName)) {
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_unavailable), Toast.LENGTH_SHORT).show()
            return
        }

        // The !! holds because TextUtils.isEmpty(null) is true, so a null oldName already returned
        // above.
        val collection = CollectionManager.renameCollection(oldName!!, newName)
        if (collection == null) {
            Toast.makeText(AppContext.getContext(), getString(R.string.bookmark_name_unavailable), Toast.LENGTH_SHORT).show()
        } else {
            // The sheet is dismissed before the callback receives the renamed collection. Failure
            // and cancel never call the callback.
            dismissAllowingStateLoss()
            callback?.invoke(true, collection)
        }
    }

    class RenameTextWatcher(
        private val bidding: BookmarkRenameBinding,
        private val dialog: BookmarkRenameDialog
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        /**
         * Runs after each edit. Unlike the create sheet, the flag here follows the trimmed text,
         * so input of only spaces keeps it visible.
         */
        override fun afterTextChanged(s: Editable?) {
            val text = bidding.newEdt.text?.trim()?.toString().orEmpty()
            val isValid = !TextUtils.isEmpty(text) && text.length >= 3
            bidding.doneBtn.isEnabled = isValid
            // The enabled colour is read from the dialog's resources, and the disabled colour is a
            // fixed grey.
            bidding.doneBtn.setTextColor(if (isValid) dialog.resources.getColor(R.color.bookmark_done_enabled) else Color.parseColor("#999999"))
            bidding.newEdtFlag.isGone = !TextUtils.isEmpty(text)
        }
    }

    private fun hideKeyboard(bidding: BookmarkRenameBinding) {
        KeyboardUtils.hideSoftInput(context, listOf(bidding.newEdt))
    }

    override fun dismiss() {
        binding?.let {
            // The keyboard hide is deferred by 300 ms through a post on the edit field.
            it.newEdt.postDelayed( { hideKeyboard(it) }, 300)
        }
        super.dismiss()
    }

    fun showRenameDialog(
        manager: FragmentManager,
        oldName: String,
        callback: ((success: Boolean, collection: StickerCollection?) -> Unit)?
    ) {
        this.oldName = oldName
        this.callback = callback
        show(manager, "dialog_bookmark_rename")
    }
}
