/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.tasks;

/** Completion source: the one who does the work completes zza. */
public class zzi<ResultT> {
    public final zzm<ResultT> zza = new zzm<>();
}
