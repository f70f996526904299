/*
 * Runs the given callback on each content change, delivered through a Handler on the constructing
 * thread's looper, which must exist.
 */
package app.gallery

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

// 数据更新相关 start
class MediaChangeObserver(private val callback: () -> Unit) : ContentObserver(Handler(Looper.myLooper()!!)) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // 在这里处理MediaStore数据变化事件
        // 可以触发回调函数或通知监听器
        callback()
    }
}
