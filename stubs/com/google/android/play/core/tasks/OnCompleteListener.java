/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(zzm<ResultT> task);
}
