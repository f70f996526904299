/*
 * Lifecycle observer that, on pause, calls removeOnGlobalLayoutListener on the view tree of the
 * activity's content view.
 */
package com.bratelio.sticker.utils.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Reacts only to ON_PAUSE, and only once activity is assigned.
 */
class KeyBoardEventListener : LifecycleObserver {
    private lateinit var activity:FragmentActivity

    private fun findContentView(activity: Activity): View {
        // android.R.id.content is the window's root content container, and the !! throws if the
        // lookup returns null.
        return activity.findViewById<View>(android.R.id.content)!!
    }

    @CallSuper
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onLifecyclePause() {
        // Reading the lateinit activity before it is assigned would throw
        // UninitializedPropertyAccessException.
        if (!::activity.isInitialized) return
        findContentView(activity).viewTreeObserver.removeOnGlobalLayoutListener(null)
    }
}
