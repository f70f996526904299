package rxbus

import vs.b_2

/** Receives the events of one type from RxBus. */
abstract class RxBusObserver<T> {
    open fun onSubscribe(disposable: b_2) {}

    abstract fun onNext(msgEvent: T)
}
