/*
 * Shows a pop-up card with one of four layouts (install, view, join, or a shared text/JSON
 * layout), picked by the style field. Callers may set the style through updateStyle at any time,
 * but onViewCreated switches it to TEXT_JSON when the environment flags report text or JSON mode.
 * The button handlers skip rapid repeat taps, log an analytics event, and either open a routed URL
 * or a group link. All view access goes through the binding, which is valid only between
 * onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.main.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calrolin.uc.UserCenter
import com.stickerstudio.text.R
import gi.PopCardBinding
import logging.Logger
import oj.Env
import ui.ViewUtils
import rh.Router
import app.brand.WaHelper
import analytics.Analytics

class PopCardFragment : Fragment() {

    enum class PopCardStyle {
        INSTALL, VIEW, JOIN, TEXT_JSON,
    }

    /**
     * Default layout. If updateStyle runs before the view exists, the value is only stored here
     * and applied later in onViewCreated.
     */
    private var style = PopCardStyle.JOIN

    private fun applyStyle() {
        // Each branch makes exactly one of the four containers visible and hides the other three.
        when (style) {
            PopCardStyle.INSTALL -> {
                binding.textJsonContainer.visibility = View.GONE
                binding.viewContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.GONE
                binding.installContainer.visibility = View.VISIBLE
            }
            PopCardStyle.VIEW -> {
                binding.textJsonContainer.visibility = View.GONE
                binding.viewContainer.visibility = View.VISIBLE
                binding.joinContainer.visibility = View.GONE
                binding.installContainer.visibility = View.GONE
            }
            // Only this branch shows textJsonContainer. The other branches hide it.
            PopCardStyle.TEXT_JSON -> {
                binding.textJsonContainer.visibility = View.VISIBLE
                binding.viewContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.GONE
                binding.installContainer.visibility = View.GONE
            }
            else -> {
                binding.textJsonContainer.visibility = View.GONE
                binding.viewContainer.visibility = View.GONE
                binding.joinContainer.visibility = View.VISIBLE
                binding.installContainer.visibility = View.GONE
            }
        }
    }

    private fun bindClicks() {
        binding.installButton.setOnClickListener { view ->
            // ignore repeated taps
            if (ViewUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            Analytics.logEvent("MainPop_Install_Click")
            // Builds a URL from the target, path, app key and source, then logs it and opens it
            // with Router.
            Router.builder()
                .target("com.style.personal")
                .path("menu")
                .appKey(getString(R.string.app_key))
                .from("main_menu")
                .build().also { url ->
                    Logger.log("PopCardFragment", url)
                    Router.open(url)
                }
        }
        binding.viewButton.setOnClickListener { view ->
            if (ViewUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            // This button only records the event and does not navigate anywhere.
            Analytics.logEvent("MainPop_View_Click")
        }

        binding.joinButton.setOnClickListener { view ->
            if (ViewUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            Analytics.logEvent("MainPop_Join_Click")
            WaHelper.joinWhatsAppGroup(requireActivity(), UserCenter.getInstance().getGroupWaLink())
        }
        binding.joinSecondaryButton.setOnClickListener { view ->
            if (ViewUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            // Uses the same event name as joinButton, so analytics cannot tell these two buttons
            // apart.
            Analytics.logEvent("MainPop_Join_Click")
            WaHelper.joinWhatsAppGroup(requireActivity(), UserCenter.getInstance().getGroupWaLink())
        }
    }

    private var _binding: PopCardBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so applyStyle needs a live view.
     */
    private val binding get() = _binding!!

    fun updateStyle(style: PopCardStyle) {
        // The style is always stored, but it is applied right away only while a view is alive.
        this.style = style
        if (_binding != null) {
            applyStyle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return PopCardBinding.inflate(inflater, container, false).let {
            _binding = it
            it.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view, and it makes
        // later binding reads throw.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
        val flags = Env.flags
        // These flags override any style set earlier, even one passed through updateStyle before
        // the view existed. A call to updateStyle made after this point can still replace it.
        if (flags.isTextMode() || flags.isJsonMode()) {
            style = PopCardStyle.TEXT_JSON
        }

        // Runs after the flag check, so a forced TEXT_JSON layout is the one that gets shown.
        applyStyle()
    }

    companion object
}
