/*
 * Shows a feedback screen listing why adding a pack failed, as radio buttons built from FailReason
 * in declaration order. Picking a button stores its index and, for the last entry, animates a text
 * box open. Submit sends the chosen reason to analytics with any typed text, shows a success panel
 * and closes the screen a second later. The radio index, the enum ordinal and selectedReason all
 * rely on the same order.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import analytics.Analytics
import app.core.BaseActivity
import com.stickerstudio.text.R
import databinding.ActivityPackFeedbackBinding
import dimen.DimenUtils
import keyboard.KeyboardUtils
import titlebar.TitleBarConfig

class PackFeedbackActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PackFeedbackActivity::class.java))
        }
    }

    /**
     * Declaration order sets the button order and the submitted index; OTHERS must stay last,
     * since the text box is shown only for the last index.
     */
    enum class FailReason(val labelRes:Int) {
        NETWORK_ERROR(R.string.pack_add_fail_reason_1),
        PACK_ERROR(R.string.pack_add_fail_reason_2),
        MULTIPLE_APPS(R.string.pack_add_fail_reason_3),
        APP_NOT_INSTALLED(R.string.pack_add_fail_reason_4),
        OTHERS(R.string.pack_add_fail_reason_5),
        ;
    }

    private lateinit var binding: ActivityPackFeedbackBinding
    private var reportContentVisible = false
    /**
     * -1 means nothing chosen yet; submit clicks are ignored until a button is checked.
     */
    private var selectedReason = -1

    private fun setInputVisible(visible: Boolean) {
        if (!visible) {
            KeyboardUtils.hideKeyboard(this, listOf(binding.reportContent))
        }
        // Same height animation as the report fragment, but the animator is not kept, so it is not
        // cancelled when the screen closes.
        if (visible == reportContentVisible) return
        reportContentVisible = visible
        val maxHeight = DimenUtils.getPixelSize(binding.reportContent.context, R.dimen.common_120)
        val start: Float
        val end: Float
        if (visible) {
            start = 0f
            end = 1f
        }else {
            start = 1f
            end = 0f;
        }
        val animator = if (visible) ValueAnimator.ofFloat(start, end) else ValueAnimator.ofFloat(start, end)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            binding.reportContent.let {
                val lp = it.layoutParams
                lp.height = (value * maxHeight).toInt()
                it.layoutParams = lp
            }
        }

        animator.start()
    }

    private fun createReasonButton(@StringRes textRes: Int): RadioButton {
        val btn = RadioButton(this)
        btn.setText(textRes)
        btn.textSize = 16f
        btn.setTextColor(ContextCompat.getColor(this, R.color.design_title))

        // 修改选中状态下的颜色，使用 buttonTintList
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),  // 选中状态
            intArrayOf()  // 默认状态
        )
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorAccent),  // 选中时的颜色
            Color.parseColor("#666666")  // 未选中时的颜色
        )
        val colorStateList = ColorStateList(states, colors)
        btn.buttonTintList = colorStateList

        return btn
    }

    private fun setupReasonGroup() {
        val group = RadioGroup(this)
        FailReason.values().forEach {
            val btn = createReasonButton(it.labelRes)
            val lp = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.common_8)
            group.addView(btn, lp)
        }
        binding.reasonContainer.addView(group, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        group.setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById<RadioButton>(checkedId))
            selectReason(index)
        }
    }

    private fun setupTitleBar() {
        val config = TitleBarConfig.TitleBarStyle.Builder()
            .setBackgroundColor(resources.getColor(R.color.titlebar_bg))
            .setTitleColor(resources.getColor(R.color.titlebar_title_color))
            .setOnBackClickListener {
                finish()
            }
            .setBackIcon(R.drawable.thin_back)
            .setShowBack(true)
            .build()
        binding.titleBar.setConfig(config)
        binding.titleBar.setTitle(getString(R.string.feedback))
    }

    private fun setupViews() {
        setupTitleBar()
        setupReasonGroup()

        binding.submitButton.setOnClickListener {
            if (selectedReason == -1) return@setOnClickListener
            reportReason(selectedReason)
            showSuccess()
        }
    }

    private fun selectReason(index: Int) {
        // With five reasons only index 4 (OTHERS) opens the box; any other choice closes it and
        // hides the keyboard.
        setInputVisible(index == FailReason.values().size - 1)
        selectedReason = index
    }

    private fun reportReason(reasonIndex: Int) {
        // getOrNull turns an out-of-range index into a silent no-op.
        val reason = FailReason.values().getOrNull(reasonIndex)
        if (reason != null) {
            Analytics.params().apply {
                // The enum name is sent in lower case, e.g. NETWORK_ERROR becomes "network_error".
                put("reason", reason.name.lowercase())
                if (reason == FailReason.OTHERS) {
                    val content = binding.reportContent.text.toString()
                    // Typed text is added only for OTHERS and only when non-empty; unlike the
                    // report fragment, an empty box still submits, and whitespace-only text is
                    // sent as is.
                    if (content.isNotEmpty()) {
                        put("content", content)
                    }
                }
            }.build().apply {
                Analytics.trackWithParams(this@PackFeedbackActivity, "Pack", this, "AddFailFeedback")
            }
        }
    }

    private fun showSuccess() {
        binding.submitContainer.visibility = View.GONE
        binding.reportSuccessContainer.visibility = View.VISIBLE
        // Posted on the root view, so the screen closes 1000 ms after the success panel appears.
        binding.root.postDelayed({
            finish()
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setupViews, which reads it through lateinit.
        binding = ActivityPackFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }
}
