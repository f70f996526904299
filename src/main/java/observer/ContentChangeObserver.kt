package observer

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

/** A content observer that calls onChange on the main thread. */
class ContentChangeObserver(private val onChange: () -> Unit) : ContentObserver(Handler(Looper.getMainLooper())) {
    override fun onChange(selfChange: Boolean) {
        onChange()
    }
}
