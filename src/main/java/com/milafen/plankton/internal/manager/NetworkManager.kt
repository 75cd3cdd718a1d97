/*
 * Holds outgoing requests until runtime info is initialized and a server time is known, then sends
 * them in arrival order. A server-time sync fetches the time, stores it and flushes both queues;
 * while offline or failing it reschedules itself every 5 seconds on the main thread. Polling runs
 * a blocking connectivity check every 15 seconds and records the result as the online or offline
 * state that the sync reads. Rx requests subscribe on the io scheduler, deliver on the main thread
 * and are resubscribed on error through a per-request counter.
 */
package com.milafen.plankton.internal.manager

import android.os.Handler
import android.os.Looper
import com.milafen.plankton.internal.callback.ResultCallback
import com.milafen.plankton.internal.data.InternetState
import com.milafen.plankton.internal.exception.ShareException
import com.milafen.plankton.internal.service.ConnectivityAndTimeService
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

@Singleton
internal class NetworkManager @Inject constructor(
    private val runtimeInfoManager: RuntimeInfoManager,
    private var retrofit: Retrofit,
    private val timeManager: TimeManager
) {
    /**
     * Set true when a server-time request starts and cleared once a time is stored or the request
     * fails; a null result leaves it set.
     */
    private var syncing = false
    /**
     * Bound to the main looper, so every scheduled retry of syncServerTime runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * First-in, first-out Retrofit calls drained by flushPendingRequests.
     */
    private val requestQueue = ArrayDeque<RequestData<*>>()
    /**
     * First-in, first-out Rx requests that keep their own retry settings until
     * flushPendingRequests subscribes them.
     */
    private val rxRequestQueue = ArrayDeque<RxRequestData<*>>()

    @get:JvmName("lazyApiService")
    private val apiService: ConnectivityAndTimeService by lazy {
        createService(ConnectivityAndTimeService::class.java)
    }

    companion object {
        /**
         * Fixed delay used by scheduleRetry; per-request Rx retry delays come from the
         * retryDelayMillis parameters instead.
         */
        const val retryDelayMillis = 5000L // Retry syncServerTime after 5 seconds if failed
    }

    data class RequestData<T>(val call: Call<T>, val callback: Callback<T>)

    data class RxRequestData<T>(
        val observable: Observable<T>,
        val callback: ResultCallback<in T>,
        val retryCount: Int,
        val retryDelayMillis: Int
    )

    /**
     * A null class gets no service and raises ShareException instead.
     */
    fun <T> createService(serviceClass: Class<T>?): T = serviceClass?.let { retrofit.create(it) }
        ?: throw ShareException("Must call initialize before usage.")

    fun <T> sendRxRequest(
        observable: Observable<T>,
        callback: ResultCallback<in T>,
        addToQueue: Boolean = true,
        retryCount: Int = 1,
        retryDelayMillis: Int = 1000
    ) {
        // Queuing is driven by isNetworkAvailable, not connectivity: before the first server time
        // a request is held, and flush then finds the network unavailable and starts a server-time
        // sync.
        if (!isNetworkAvailable() && addToQueue) {
            rxRequestQueue.addLast(RxRequestData(observable, callback, retryCount, retryDelayMillis))
            flush()
            return
        }

        subscribeRxRequest(observable, callback, retryCount, retryDelayMillis)
    }

    fun <T> enqueueRxRequest(
        rxPromise: Observable<T>,
        callback: ResultCallback<in T>,
        retryCount: Int,
        retryDelayMillis: Int
    ) {
        rxRequestQueue.addLast(RxRequestData(rxPromise, callback, retryCount, retryDelayMillis))
    }

    /**
     * Hands the call to Retrofit's asynchronous enqueue, casting the callback to the call's result
     * type.
     */
    inline fun <T> sendRequest(rq: Call<T>, rqc: Callback<*>?) {
        rq.enqueue(rqc as Callback<T>)
    }

    /**
     * True only when runtime info is initialized and a server time is held.
     */
    private fun isNetworkAvailable(): Boolean {
        return runtimeInfoManager.isInitialized() && timeManager.hasServerTime()
    }

    private fun noOp() {}

    /**
     * Re-runs syncServerTime after 5000 ms, passing the incremented attempt count along.
     */
    private fun scheduleRetry(onSuccess: () -> Unit, retryCount: Int = 0) {
        handler.postDelayed({
            syncServerTime(onSuccess, retryCount)
        }, retryDelayMillis)   // Retry if time is not synced
    }

    /**
     * The server-time request is sent with addToQueue false because no server time is known yet,
     * so sendRxRequest would otherwise only queue it.
     */
    fun syncServerTime(onSuccess: () -> Unit = ::noOp, retryCount: Int = 0) {
        if (!runtimeInfoManager.internetState.isOnline()) {
            scheduleRetry(onSuccess, retryCount + 1)
            return
        }
        syncing = true
        sendRxRequest(
            apiService.getServerTime(),
            object : ResultCallback<Long> {
                override fun onSuccess(rslt: Long?) {
                    // A null time counts as a failed attempt and is retried in 5 seconds.
                    if (rslt == null) {
                        scheduleRetry(onSuccess, retryCount + 1)
                        return
                    }
                    // Queued requests are flushed before onSuccess runs, so they go out first; an
                    // exception from setServerTime leads to another attempt.
                    try {
                        timeManager.setServerTime(rslt)
                        syncing = false
                        flushPendingRequests()
                        onSuccess.invoke()
                    } catch (e: Exception) {
                        scheduleRetry(onSuccess, retryCount + 1)
                    }
                }

                override fun onFailure(t: Throwable) {
                    syncing = false
                    scheduleRetry(onSuccess, retryCount + 1)
                }
            },
            addToQueue = false
        )
    }

    fun getApiService(): ConnectivityAndTimeService {
        return apiService
    }

    fun initialize() {
        startPolling()
    }

    fun flush() {
        flushPendingRequests()
    }

    /**
     * execute() blocks, so this must run off the main thread; an HTTP error response still returns
     * normally from execute and counts as Online, while only a thrown exception marks the state
     * Offline.
     */
    fun checkConnection() {
        // Blocking request; its outcome sets the online state
        try {
            apiService.checkConnectivity().execute()
            runtimeInfoManager.internetState = InternetState.Online
        } catch (e: Exception) {
            runtimeInfoManager.internetState = InternetState.Offline
        }
    }

    /**
     * Nothing happens when both queues are empty; if the network is unavailable, a sync is
     * started, and its success calls this method again.
     */
    fun flushPendingRequests() {
        if (requestQueue.isEmpty() && rxRequestQueue.isEmpty()) return

        if (!isNetworkAvailable()) {
            syncServerTime()
            return
        }

        // Each request is sent and then removed from the head of its queue, keeping the arrival
        // order.
        synchronized(this) {
            for (request in requestQueue) {
                val rq = request.call
                val rqc = request.callback
                sendRequest(rq, rqc)
                requestQueue.pollFirst()
            }
            for (rxRequest in rxRequestQueue) {
                val rxPromise = rxRequest.observable
                val callback = rxRequest.callback
                subscribeRxRequest(rxPromise, callback as ResultCallback<Any?>, rxRequest.retryCount, rxRequest.retryDelayMillis)
                rxRequestQueue.pollFirst()
            }
        }
    }

    /**
     * interval emits its first tick only after 15 seconds, which is why onSubscribe also runs one
     * check right away; the subscription is not kept anywhere.
     */
    private fun startPolling() {
        Observable.interval(15, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Check the connection once right away on a background thread
                    Executors.newSingleThreadExecutor().apply {
                        execute { checkConnection() }
                        // The thread ends once that one check is done.
                        shutdown()
                    }
                }

                override fun onNext(tick: Long) {
                    checkConnection()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    // Ignore
                }
            })
    }

    /**
     * The counter starts at 1, so retryCount is the total number of attempts: with 3, errors on
     * attempts one and two each wait for a timer and resubscribe, and a third error is passed on;
     * with the default 1 the first error fails at once.
     */
    private fun <T> withRetry(
        observable: Observable<T>,
        retryCount: Int,
        retryDelayMillis: Int
    ): Observable<T> {
        val retryCounter = Ref.IntRef()
        retryCounter.element = 1
        return observable.retryWhen(RetryWhenFunction(retryCounter, retryCount, retryDelayMillis))
    }

    private fun <T> subscribeRxRequest(
        rxPromise: Observable<T>,
        callback: ResultCallback<in T>,
        retryCount: Int,
        retryDelayMillis: Int,
    ) {
        // Retry wraps the whole scheduled chain, so each resubscription starts the source again on
        // the io scheduler, and results and errors arrive on the main thread.
        withRetry(
            rxPromise
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            retryCount,
            retryDelayMillis
        ).subscribe(
            // onNext
            { callback.onSuccess(it) },
            // onError
            ErrorConsumer(callback)
        )
    }

    private class RetryWhenFunction(
        private val retryCounter: Ref.IntRef,
        private val retryCount: Int,
        private val retryDelayMillis: Int,
    ) : Function<Observable<Throwable>, ObservableSource<*>> {

        override fun apply(thObservable: Observable<Throwable>): Observable<*> {
            return thObservable.flatMap(RetryDelayFunction(retryCounter, retryCount, retryDelayMillis))
        }

        class RetryDelayFunction(
            private val retryCounter: Ref.IntRef,
            private val retryCount: Int,
            private val retryDelayMillis: Int,
        ) : Function<Throwable, Observable<out Long>> {

            override fun apply(throwable: Throwable): Observable<out Long> {
                // Returning an error ends the retries with that throwable; a timer emission makes
                // retryWhen resubscribe after the delay.
                if (retryCounter.element >= retryCount) {
                    return Observable.error(throwable)
                }
                retryCounter.element++
                return Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Receives the error only after retries are used up and hands it to the callback's onFailure.
     */
    private class ErrorConsumer<T>(val callback: ResultCallback<in T>) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            callback.onFailure(throwable)
        }
    }
}
