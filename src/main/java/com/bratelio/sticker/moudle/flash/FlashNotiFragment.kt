/*
 * Hosts a Compose screen and reports the user's allow-or-later choice to whoever listens for
 * fragment results under the request key "FlashNotiFragment". Each button callback builds a Bundle
 * with a FlashNotiResult value under "FlashNotiResult" and publishes it, so the listener must read
 * that key and cast the value back to the enum.
 */
package com.bratelio.sticker.moudle.flash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

import app.text.FlashNotiScreen

import logging.Logger

class FlashNotiFragment : Fragment() {

  /**
   * Kotlin enums are Serializable, which lets the values go into the Bundle through
   * putSerializable.
   */
  enum class FlashNotiResult { ALLOW, LATER }

  private fun onAllow() {
    Logger.log("FlashNotiFragment", "onAllow: ")
    val result = Bundle().apply {
        putSerializable(
          "FlashNotiResult", 
          FlashNotiResult.ALLOW
        ) 
    };
    setFragmentResult("FlashNotiFragment", result);
  }

  private fun onLater() {
    Logger.log("FlashNotiFragment", "onLater: ");
    val result = Bundle().apply {
      putSerializable(
        "FlashNotiResult",
        FlashNotiResult.LATER
      )
    };
    setFragmentResult("FlashNotiFragment", result);
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = ComposeView(requireContext()).apply {
    // The callbacks are passed as function references, so the screen triggers the result
    // publishing without holding the fragment.
    setContent { FlashNotiScreen(onAllow = ::onAllow, onLater = ::onLater) }
  }

  companion object {
  }
}
