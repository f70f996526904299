package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import rxbus.MsgEvent
import rxbus.RxBus
import rxbus.RxBusObserver
import vs.a_2
import vs.b_2

/**
 * Subscription spans onStart to onDestroy. Events keep arriving while the activity is stopped.
 */
fun AppCompatActivity.mixinRxBus(onNext: (MsgEvent) -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {

        private var disposables: a_2? = null
        private fun subscribe() {
            // A repeated onStart would otherwise leave an earlier subscription delivering the same
            // event twice.
            unsubscribe()
            disposables = a_2()
            RxBus.get().toObservable(MsgEvent::class.java).subscribe(object : RxBusObserver<MsgEvent>() {
                override fun onSubscribe(disposable: b_2) {
                    // Tracked in the current a_2 so unsubscribe can release it.
                    disposables?.a(disposable)
                }

                override fun onNext(msgEvent: MsgEvent) = onNext.invoke(msgEvent)
            })
        }

        private fun unsubscribe() {
            disposables?.apply {
                if (!f()) {
                    d()
                    e()
                }
                // Nulled so a later unsubscribe does nothing until the next subscribe.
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
