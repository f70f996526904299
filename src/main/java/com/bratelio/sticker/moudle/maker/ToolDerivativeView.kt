/*
 * A layout that inflates the derivative view into itself, then shows or hides itself based on the
 * feature gate resolved under "maker_choose". When the gate is on, the extend button opens the
 * gate's target with a localized string and the source "maker_extend". It then sends a click event
 * whose "portal" is the view's tag.
 */
package com.bratelio.sticker.moudle.maker

import analytics.EventTracker
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import app.ui.binding2.DerivativeViewBinding
import app.diversion.DiversionManager
import event.EventBuilder2

class ToolDerivativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val featureGate = DiversionManager.resolveInfo("maker_choose")

    private var binding = DerivativeViewBinding.bind(
        LayoutInflater.from(context)
            .inflate(R.layout.derivative_view, this, true)
    )

    init {
        val shouldShow = featureGate.action.value() as Boolean
        if (shouldShow) {
            binding.extendButton.setOnClickListener { onExtendClick(this, context, it) }
            ImageLoader.loadResource(binding.icon, R.drawable.tools_deri_icon)
        } else {
            // With the gate off, the view takes no layout space, and no click listener or icon is
            // ever set.
            visibility = GONE
        }
    }

    private fun onExtendClick(view: ToolDerivativeView, context: Context, it: View) {
        // A view with no tag reports "default" as its portal.
        val portal = view.tag ?: "default"
        featureGate.openWith(
            view.context, context.getString(R.string.everything_is_emoji), "maker_extend"
        )
        EventTracker.sendMap("StickerChoose_Extend_Click", EventBuilder2.create().put("portal", "$portal").build())
    }
}
