/*
 * Holds a view binding for one lifecycle owner: bind stores it and registers this observer, and
 * the final onDestroy calls clearBinding, which drops the reference on a later main-thread turn.
 */
package com.bratelio.sticker.base

import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

abstract class ComponentBinding<T : ViewBinding> : DefaultLifecycleObserver {

    private var binding: T? = null

    @CallSuper
    open fun bind(binding: T, lifecycleOwner: LifecycleOwner) {
        // Passing a Fragment throws IllegalStateException, so callers must pass its view lifecycle
        // owner.
        check(lifecycleOwner !is Fragment) {
            "错了！Fragment 要用 getViewLifecycleOwner"
        }
        this.binding = binding
        lifecycleOwner.lifecycle.addObserver(this)
    }

    protected fun getBinding(): T = binding!!

    @CallSuper
    protected open fun clearBinding() {
        // 延迟到主线程再释放 binding
        val cleared = binding
        // The identity check stops a binding set by a later bind from being nulled.
        MainThreadPoster.post { if (binding === cleared) binding = null }
    }

    private object MainThreadPoster {
        private val mainHandler = Handler(Looper.getMainLooper())

        fun post(action: () -> Unit): Boolean =
            mainHandler.post(Runnable { action() })
    }

    // 必须隐藏该方法，这样可以强制结束时调用解绑方法
    final override fun onDestroy(owner: LifecycleOwner) {
        clearBinding()
    }
}
