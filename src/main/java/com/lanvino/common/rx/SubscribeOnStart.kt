package com.lanvino.common.rx

import android.os.Handler
import android.os.Looper
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

private val mainThread = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

/**
 * Subscribes on the main thread for as long as the screen is started: the subscription goes into
 * [disposables], which the screen clears when it stops.
 */
fun <T : Any> Flowable<T>.subscribeOnStart(disposables: CompositeDisposable, onNext: (T) -> Unit) {
    disposables.add(observeOn(mainThread).subscribe(onNext) { Log.fail("subscribeOnStart", it) })
}

@JvmName("subscribeFlowableOnStart")
fun <T : Any> subscribeOnStart(flowable: Flowable<T>, disposables: CompositeDisposable, onNext: (T) -> Unit) =
    flowable.subscribeOnStart(disposables, onNext)
