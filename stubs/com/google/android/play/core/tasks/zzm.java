/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

/** A task that completes once, with a result or an exception, and then tells its listeners. */
public class zzm<ResultT> {
    private boolean complete;
    private ResultT result;
    private Exception exception;
    private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<>();

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public ResultT getResult() {
        return result;
    }

    /** Fails the task. */
    public void zza(Exception exception) {
        this.exception = exception;
        complete();
    }

    /** Completes the task with its result. */
    public void zzb(ResultT result) {
        this.result = result;
        complete();
    }

    public void addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
    }

    private void complete() {
        complete = true;
        for (OnCompleteListener<ResultT> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }
}
