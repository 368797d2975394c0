/*
 * Unlike Play Core, listeners run at once on the thread that completes the task or adds them, not
 * on the main thread.
 */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play Asset Delivery stand-in (see AssetPackManager): the outcome of one request.
 * Each listener hears the outcome once, whether it is added before or after completion.
 */
public class Task<T> {

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public void setResult(T result) {
        this.result = result;
        complete();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        complete();
    }

    private void complete() {
        complete = true;
        for (Runnable listener : waiting) {
            listener.run();
        }
        waiting.clear();
    }

    private Task<T> listen(Runnable listener) {
        if (complete) {
            listener.run();
        } else {
            waiting.add(listener);
        }
        return this;
    }

    /** Throws when the task failed. */
    public T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        // An unfinished task gives null here, where Play Core throws IllegalStateException.
        return result;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return listen(() -> listener.onComplete(this));
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return listen(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return listen(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }
}
