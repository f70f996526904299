package rxbus

import io.reactivex.rxjava3.disposables.Disposable

/** Receives the events of one type from RxBus. */
abstract class RxBusObserver<T> {
    open fun onSubscribe(disposable: Disposable) {}

    abstract fun onNext(msgEvent: T)
}
