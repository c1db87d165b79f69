/*
 * Rx helpers that subscribe with a fixed threading and error policy. Work is subscribed on the io
 * scheduler, values go to an optional consumer, and errors are logged through Timber instead of
 * reaching the caller. The plusAssign operator lets a CompositeDisposable collect the disposables
 * these helpers return.
 */
package at.privatra.sdk.ui.utils.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * used internally to ensure that the io scheduler is used while subscribing to this Observable<T>
 * and while delivering its result
 */
internal fun <T : Any> Observable<T>.subscribeIO(consumer: Consumer<in T>?): Disposable {
    val scheduler: Scheduler = Schedulers.io()
    // Errors go to Timber.e and never to consumer; with a null consumer, values are dropped.
    return subscribeOn(scheduler).observeOn(scheduler).subscribe(
        { consumer?.accept(it) },
        { Timber.e(it) },
    )
}

/**
 * used internally to ensure that the io scheduler is used while subscribing to this Observable<T>
 * and the main scheduler while delivering its result
 */
internal fun <T : Any> Observable<T>.subscribeMain(consumer: Consumer<in T>?): Disposable {
    // Subscription still happens on io, and only delivery moves to the main thread, so the
    // consumer may touch views.
    val scheduler: Scheduler = Schedulers.io()
    // Unlike subscribeIO, observeOn receives the main thread instead of the same scheduler.
    return subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(
        { consumer?.accept(it) },
        { Timber.e(it) },
    )
}

/** `disposables += d` adds d to the container. */
internal operator fun CompositeDisposable.plusAssign(disposable: Disposable) { add(disposable) }
