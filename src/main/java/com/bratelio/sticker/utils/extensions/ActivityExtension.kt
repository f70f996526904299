/*
 * Delivers every MsgEvent posted on RxBus to an activity's onNext callback from onStart on. Each
 * start releases the previous CompositeDisposable, builds a new one and subscribes again. The
 * subscription's Disposable reaches that composite through onSubscribe, and onDestroy releases the
 * last composite.
 */
package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import rxbus.MsgEvent
import rxbus.RxBus
import rxbus.RxBusObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

fun AppCompatActivity.mixinRxBus(onNext: (MsgEvent) -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {

        private var disposables: CompositeDisposable? = null
        private fun subscribe() {
            // Without this, each stop and start cycle would leave one more live subscription, and
            // onNext would fire once per subscription.
            unsubscribe()
            disposables = CompositeDisposable()
            RxBus.get().toObservable(MsgEvent::class.java).subscribe(object : RxBusObserver<MsgEvent>() {
                override fun onSubscribe(disposable: Disposable) {
                    // Tracked in the current CompositeDisposable so unsubscribe can release it.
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
                // Nulling the field makes a second unsubscribe a no-op, and the next subscribe
                // starts from a fresh composite.
                disposables = null
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            subscribe()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            unsubscribe()
        }
    })
}
