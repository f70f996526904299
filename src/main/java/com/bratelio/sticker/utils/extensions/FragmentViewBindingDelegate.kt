/*
 * Read-only property delegate over a fragment's ViewBinding, with an inner observer that manages
 * the cached binding. On the fragment's start, the observer follows viewLifecycleOwnerLiveData
 * through ownerObserver. On destroy, it stops following, detaches itself from the fragment
 * lifecycle and nulls binding, so the fragment no longer holds the view hierarchy.
 */
package com.bratelio.sticker.utils.extensions

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding> : ReadOnlyProperty<Fragment, T> {
    private lateinit var fragment: Fragment
    private var binding: T? = null
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = TODO()

    /**
     * Clears [binding] and stops observing the fragment's view [LifecycleOwner] once the fragment is destroyed
     */
    private inner class InternalLifecycleObserver : DefaultLifecycleObserver {
        private lateinit var ownerObserver: Observer<LifecycleOwner>
        override fun onDestroy(owner: LifecycleOwner) {
            fragment.viewLifecycleOwnerLiveData.removeObserver(ownerObserver)
            // Removing itself means the fragment lifecycle keeps no reference to this observer
            // after destroy.
            fragment.lifecycle.removeObserver(this)
            binding = null
            Log.d("ViewBindingDelegate","LifecycleOwner 销毁 binding ，${fragment}")

        }

        override fun onStart(owner: LifecycleOwner) {
            // observeForever is not bound to any lifecycle, so this registration lasts until
            // onDestroy removes it explicitly.
            fragment.viewLifecycleOwnerLiveData.observeForever(ownerObserver)
        }
    }
}
