/*
 * Ties a content observer for one URI to a fragment's lifecycle. The observer is built lazily from
 * onChange and registered on every start, watching descendant URIs as well, and it stays
 * registered through stop until destroy removes it.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import core.AppContext
import observer.ContentChangeObserver

fun Fragment.mixinMediaObserver(uri: Uri, onChange: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {

        private val observerLazy = lazy { ContentChangeObserver(onChange) }
        private val observer: ContentChangeObserver
            get() = observerLazy.value

        override fun onStart(owner: LifecycleOwner) {
            // Unregistering first means a second onStart reuses the one observer instance without
            // registering it twice.
            AppContext.get().contentResolver.unregisterContentObserver(observer)
            AppContext.get().contentResolver.registerContentObserver(uri, true, observer)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            AppContext.get().contentResolver.unregisterContentObserver(observer)
        }
    })
}
