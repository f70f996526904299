/*
 * Extends NestedScrollView so that one optional listener receives the new and previous scroll
 * offsets each time the view scrolls.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView
import logging.Logger

@StabilityInferred(parameters = 0)
class MonitorNestedScrollView : NestedScrollView {

  interface ScrollChangedListener {
    fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int)
  }

  /**
   * Null means nobody is notified; each set replaces the previous listener.
   */
  private var scrollChangedListener: ScrollChangedListener? = null

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

  fun getScrollChangedListener(): ScrollChangedListener? {
    return scrollChangedListener
  }

  fun setScrollChangedListener(listener: ScrollChangedListener?) {
    scrollChangedListener = listener
  }

  /**
   * Runs the parent handling first, then passes the offsets on unchanged; scrolling from y 0 to
   * 120 gives onScrolled(0, 120, 0, 0).
   */
  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    super.onScrollChanged(l, t, oldl, oldt)
    Logger.d("MonitorNestedScrollView", "l = " + left + " t = " + top + " oldLeft = " + oldl + " oldTop = " + oldt)
    scrollChangedListener?.onScrolled(l, t, oldl, oldt)
  }

}
