/*
 * Fragment helpers that run work only while the fragment is attached with a view, pass window
 * insets to a callback, launch coroutines on the view lifecycle, and subscribe to RxBus MsgEvent
 * messages. lifeSafeLaunch is built on runIfAttached, so its block starts only when that check
 * passes.
 */
package com.bratelio.sticker.utils.extensions

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import rxbus.MsgEvent
import rxbus.RxBus
import rxbus.RxBusObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import utils.ActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun Fragment.runIfAttached(
    action: (() -> Unit)? = {},
    secondAction: (() -> Unit)? = {}
) {
    // action runs before any check. secondAction runs only when ActivityUtils.isInvalid returns
    // false for the activity and the fragment both has a view and is added.
    action?.invoke()
    if (ActivityUtils.isInvalid(activity)) {
        return
    }
    if (view != null && isAdded) {
        secondAction?.invoke()
    }
}

fun Fragment.observeInsets(insetsCallback: (WindowInsetsCompat) -> Unit) {
    // With no view yet, nothing is installed. The listener hands back the same insets it received.
    view?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
            insetsCallback(insets)
            insets
        }
    }
}

/**
 * Reading viewLifecycleOwner throws when there is no view, so the attachment check must come
 * first. The coroutine is cancelled when the view lifecycle is destroyed.
 */
fun Fragment.lifeSafeLaunch(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) = runIfAttached(secondAction = {
    viewLifecycleOwner.lifecycleScope.launch(context) { block() }
})

fun Fragment.mixinRxBus(onNext: (MsgEvent) -> Unit) {
    this.lifecycle.addObserver(object : LifecycleObserver {

        private var disposables: CompositeDisposable? = null
        private fun subscribe() {
            unsubscribe()
            disposables = CompositeDisposable()

            RxBus.get().toObservable(MsgEvent::class.java).subscribe(object : RxBusObserver<MsgEvent>() {
                override fun onSubscribe(disposable: Disposable) {
                    disposables?.add(disposable)
                }

                override fun onNext(msgEvent: MsgEvent) = onNext.invoke(msgEvent)
            })
        }

        private fun unsubscribe() {
            disposables?.apply {
                if (!isDisposed()) {
                    dispose()
                    clear()
                }
                disposables = null
            }
        }

        // Unlike the activity version, this subscribes once on create, not on every start. Events
        // therefore also arrive while the fragment is stopped, until ON_DESTROY.
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun connectListener() {
            subscribe()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun disconnectListener() {
            unsubscribe()
        }
    })
}
