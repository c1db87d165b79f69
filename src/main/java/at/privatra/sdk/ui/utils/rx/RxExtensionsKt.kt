@file:JvmName("RxExtensionsKt")

package at.privatra.sdk.ui.utils.rx

import bc.b_2
import dc.d
import hc.f_2
import ic.q_2
import oc.a_2
import yb.c
import yb.g_2

/**
 * used internally to ensure that the io scheduler is used while subscribing to this Observable<T>
 * and while delivering its result
 */
internal fun <T> c<T>.subscribeIO(consumer: d<in T>?): b_2 {
    // Throws NullPointerException before anything is subscribed when a_2.b is null.
    val scheduler: g_2 = a_2.b ?: throw NullPointerException("scheduler is null")
    // Errors go to xe.a_2.a.e and never to consumer; with a null consumer, values are dropped.
    val observer = f_2<T>(
        { consumer?.accept(it) },
        { xe.a_2.a.e(it) },
    )
    q_2(this, scheduler).j(scheduler).c(observer)
    return observer
}

/**
 * used internally to ensure that the io scheduler is used while subscribing to this Observable<T>
 * and the main scheduler while delivering its result
 */
internal fun <T> c<T>.subscribeMain(consumer: d<in T>?): b_2 {
    val scheduler: g_2 = a_2.b ?: throw NullPointerException("scheduler is null")
    val observer = f_2<T>(
        { consumer?.accept(it) },
        { xe.a_2.a.e(it) },
    )
    // Unlike subscribeIO, j receives ac.a_2.a() instead of the same scheduler.
    q_2(this, scheduler).j(ac.a_2.a()).c(observer)
    return observer
}
