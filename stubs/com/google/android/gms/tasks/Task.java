// Stand-in for the gms Tasks API's Task: an outcome (result or exception) that calls its listeners once complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    void complete(TResult value, Exception error) {
        if (complete) throw new IllegalStateException("Task is already complete");
        result = value;
        exception = error;
        complete = true;
        for (Runnable r : pending) r.run();
        pending.clear();
    }

    /**
     * Listeners run at once on the calling thread if the task is complete, else inside complete();
     * the library posts them to the main thread instead.
     */
    private void whenComplete(Runnable r) {
        if (complete) r.run();
        else pending.add(r);
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // The library throws RuntimeExecutionException here; this throws a plain RuntimeException
        // that wraps the cause.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return getResult();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> { if (exception == null) listener.onSuccess(result); });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> { if (exception != null) listener.onFailure(exception); });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        Task<R> next = new Task<>();
        whenComplete(() -> {
            try {
                continuation.then(this).addOnCompleteListener(t -> next.complete(t.result, t.exception));
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }
}
