/*
 * Ties a MediaChangeObserver on the given uri and its descendants to the fragment's lifecycle. It
 * is registered from onStart and removed only in onDestroy, so changes still arrive while the
 * fragment is stopped.
 */
package app.gallery

import core.AppContext
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

// 数据变化

fun Fragment.observeMediaStore(uri: Uri, onChange: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        private val observer by lazy {
            MediaChangeObserver(onChange)
        }

        override fun onStart(owner: LifecycleOwner) {
            // Unregistering first keeps repeated onStart calls from registering the same observer
            // twice.
            AppContext.get().contentResolver.unregisterContentObserver(observer)
            AppContext.get().contentResolver
                .registerContentObserver(
                    uri,
                    true,
                    observer
                )
        }

        override fun onDestroy(owner: LifecycleOwner) {
            AppContext.get().contentResolver.unregisterContentObserver(observer)
        }
    })
}
// 数据更新相关 end
