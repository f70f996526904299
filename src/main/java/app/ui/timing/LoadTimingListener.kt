/*
 * Measures the wall-clock milliseconds between a Fresco image request being submitted and its
 * final image being set. The result is passed to the optional callback, and nothing happens if the
 * callback is null.
 */
package app.ui.timing

import com.facebook.drawee.controller.BaseControllerListener
import android.graphics.drawable.Animatable

/**
 * 图片加载计时监听器
 */
class LoadTimingListener(private val callback: LoadTimeCallback?) : BaseControllerListener<Any>() {
    
    private var startTime = -1L
    private var endTime = -1L
    
    override fun onSubmit(id: String, callerContext: Any?) {
        startTime = System.currentTimeMillis()
    }
    
    override fun onFinalImageSet(id: String, result: Any?, animatable: Animatable?) {
        endTime = System.currentTimeMillis()
        val cost = endTime - startTime
        callback?.onLoadTime(cost)
    }
    
}
