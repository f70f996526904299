package com.bratelio.sticker.moudle.main.mine.v3

import logging.Logger

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bratelio.sticker.utils.DisplayUtils

class StatusBarSizeView(context: Context, attrs: AttributeSet?): View(context, attrs) {

    private val logTag = "StatusBarSizeView"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height always follows the status bar height from DisplayUtils, whatever the parent's
        // height spec or layout attributes ask for.
        val statusBarHeight = DisplayUtils.getStatusBarHeight(context)
        Logger.d(logTag, "onMeasure -> $statusBarHeight")
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY))
    }
}
