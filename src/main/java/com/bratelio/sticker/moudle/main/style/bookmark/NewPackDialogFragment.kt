/*
 * Bottom sheet that collects a new pack name and a portal choice, then hands both to the listener
 * set through setOnConfirmListener. Views are wired in setupViews once the view exists. The
 * confirm button runs submit, which checks the name and asks for login when the portal is on and
 * the user is not logged in. It then retries itself once the login prompt reports back. The bottom
 * sheet behavior callback and the binding are released in onDestroyView.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import analytics.EventTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import core.AppContext
import app.ui.binding2.NewPackDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.uc.UserCenter
import com.dratetia.textsticker.R
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.ToastUtils
import app.login.SceneListenerAdapter
import ui.ViewUtils

class NewPackDialogFragment : BottomSheetDialogFragment() {

    private var binding: NewPackDialogBinding? = null
    private var onConfirm: ((isOpenPortal: Boolean, packName: String) -> Unit)? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var waitingForLogin = false // 等待登录回调中，防重复提交

    /**
     * Whenever the sheet settles collapsed it is pushed back to expanded, so it never rests half
     * shown.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(sheet: android.view.View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(sheet: android.view.View, slideOffset: Float) {}
    }

    override fun getTheme(): Int = R.style.BottomSheetTransparent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        binding = NewPackDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the callback keeps the behavior from holding it after the view is gone.
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
        binding = null
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        EventTracker.send("BookmarkPicker_NewPackDlg_Show")
    }

    private fun setupViews() {
        // design_bottom_sheet is the Material container of the sheet; the behavior is kept only
        // when that container is a FrameLayout.
        dialog?.window?.decorView?.findViewById<android.view.View>(R.id.design_bottom_sheet)?.let {
            if (it is FrameLayout) {
                behavior = BottomSheetBehavior.from(it).apply {
                    addBottomSheetCallback(bottomSheetCallback)
                }
            }
        }

        binding?.apply {

            confirmButton.setOnClickListener {
                // Rapid repeat taps are dropped, so submit runs once per burst of clicks.
                if (ViewUtils.isFastClick(it)) return@setOnClickListener
                submit()
            }

            cancelButton.setOnClickListener {
                dismissAllowingStateLoss()
            }

            termsText.text = HtmlCompat.fromHtml(getString(R.string.label_gdpr_publish), HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The checkbox follows the switch and is disabled while the switch is off, so
            // switching off always leaves the portal unchecked.
            portalSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                portalCheckBox.isChecked = isChecked
                portalCheckBox.isEnabled = isChecked
            }
            // This is needed so links in the HTML terms text respond to taps.
            termsText.movementMethod = android.text.method.LinkMovementMethod.getInstance()

            // 根据编辑框内容展示隐藏红色星号
            packNameEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    editTextRedStar.isVisible = s.isNullOrBlank()
                }
                override fun afterTextChanged(s: Editable?) {}
            })

            InputUtils.showKeyboard(context, packNameEditText)
        }
    }

    private fun submit() {
        // The name is trimmed before checking: "  ab " becomes "ab", with length 2, and is
        // rejected with a toast, while "abc" passes.
        val packName = binding?.packNameEditText?.text?.toString()?.trim().orEmpty()
        if (packName.isBlank() || packName.length < 3) {
            ToastUtils.show(AppContext.get(), R.string.create_pack_name_empty_hint)
            return
        }

        // The portal choice is read from the checkbox, not the switch.
        val isOpenPortal = checkNotNull(binding).portalCheckBox.isChecked
        EventTracker.send("BookmarkPicker_Add_Click", mapOf("portal" to if (isOpenPortal) "On" else "Off"))

        // open portal need login
        if (!UserCenter.getInstance().isNormalLogin && isOpenPortal) {
            waitingForLogin = true
            UserCenter.showLoginDialog(activity?.supportFragmentManager, 0, "MakePack", object : SceneListenerAdapter() {
                override fun onPromptMessage(type: String) {
                    // The flag lets only the first prompt message after this submit act; it is
                    // cleared even when login failed, so a later confirm must start again.
                    if (waitingForLogin) {
                        waitingForLogin = false
                        if (UserCenter.getInstance().isNormalLogin) {
                            // 登录成功，重新提交
                            submit()
                        }
                    }
                }
            })
            return
        }

        binding?.let {
            InputUtils.hideKeyboard(activity, listOf(it.packNameEditText))
        }
        // The sheet is dismissed before the listener runs, with state loss allowed; onConfirm is a
        // plain field and is null unless it was set on this instance.
        dismissAllowingStateLoss()
        onConfirm?.invoke(isOpenPortal, packName)
    }

    fun setOnConfirmListener(listener: (isOpenPortal: Boolean, packName: String) -> Unit) {
        this.onConfirm = listener
    }

    companion object {
        fun newInstance(): NewPackDialogFragment = NewPackDialogFragment()
    }
}
