/*
 * Lets the user type feedback text capped at 600 characters and passes it to EmailHelper when they
 * tap submit. onCreate inflates the binding, then runs initViews, then installs the insets
 * handler. The binding must be assigned before either of those, because both read it. From then
 * on, the text watcher drives the submit button's enabled state, the truncation and the character
 * counter on every edit.
 */
package com.bratelio.sticker.moudle.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Selection
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.view.WindowInsetsCompat

import app.core.BaseActivity

import com.bratelio.sticker.utils.InputUtils

import app.ui.binding2.FeedbackEditBinding

import ui.doOnApplyWindowInsets

import feedback.EmailHelper

class FeedbackEditActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackEditActivity::class.java))
        }
    }

    /**
     * A single cap used both for truncating the input and as the denominator of the counter text.
     */
    private val maxLength = 600

    private lateinit var binding: FeedbackEditBinding

    private fun initViews() {
        binding.titleBar.setTitleText("Feedback")
        // Initialize submit button state
        binding.submitButton.isEnabled = false
        // The focus and keyboard request goes through the input view's message queue with a 100 ms
        // delay instead of running synchronously during setup.
        binding.contentInput.postDelayed(
            {
                this.focusAndShowKeyboard(this)
            },
            100
        )

        // Content input
        binding.contentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editable = binding.contentInput.getText()
                val str = editable.toString()
                val length = str.length
                // Submit is enabled only above 4 characters: 5 characters enables it, 4 or fewer
                // disables it.
                binding.submitButton.isEnabled = length > 4

                // For example, pasting text that brings the length to 650 keeps only the first 600
                // characters.
                if (length > maxLength) {
                    // The selection end is read before setText, because setText replaces the
                    // content and the old cursor position would be lost.
                    val selEndIndex = Selection.getSelectionEnd(editable)
                    val newStr = str.substring(0, maxLength)
                    // Calling setText from inside onTextChanged fires this watcher again, but that
                    // pass sees exactly 600 characters, which is not above maxLength, so it does
                    // not recurse further.
                    binding.contentInput.setText(newStr)
                    val newEditable = binding.contentInput.getText()

                    // Keep the cursor inside the truncated text
                    if (selEndIndex > newStr.length) {
                        // A cursor that sat at 650 is clamped to the new end at 600; a cursor at
                        // or before 600 keeps its position.
                        Selection.setSelection(newEditable, newEditable?.length ?: 0)
                    } else {
                        Selection.setSelection(newEditable, selEndIndex)
                    }
                }
                // The text is re-read after any truncation, so the counter shows 600/600 rather
                // than the pre-truncation length.
                val txt = binding.contentInput.getText()
                val l = txt?.length ?: 0
                binding.countText.text = "$l/$maxLength"
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Submit button click
        binding.submitButton.setOnClickListener { v ->
            submitFeedback(this, v)
        }
    }

    private fun focusAndShowKeyboard(activity: FeedbackEditActivity) {
        InputUtils.showSoftInput(activity, activity.binding.contentInput)
    }

    private fun submitFeedback(activity: FeedbackEditActivity, view: View) {
        // A null text becomes an empty string, so sendEmail always receives a non-null
        // description.
        val description: String = activity.binding.contentInput.text?.toString() ?: ""
        EmailHelper.sendEmail(activity, description)
    }

    private fun applyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat) {
        val statusBarInsets = windowInsetsCompat.getInsets(
            WindowInsetsCompat.Type.systemBars()
        )
        val imeInsets = windowInsetsCompat.getInsets(
            WindowInsetsCompat.Type.ime()
        )
        // The top padding comes from the system bars and the bottom padding from the IME, which
        // keeps the input above the keyboard; when the keyboard is hidden the IME bottom inset is
        // 0.
        view.setPadding(view.paddingLeft, statusBarInsets.top, view.paddingRight, imeInsets.bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This assignment must come before initViews and the insets callback, since both read the
        // lateinit binding and would throw if it were unset.
        binding = FeedbackEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        binding.root.doOnApplyWindowInsets { view, windowInsetsCompat ->
            applyWindowInsets(view, windowInsetsCompat)
        }
    }
}
