/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.internal.zzag;

/** The review service: reached only where the Play Store app (com.android.vending) is installed. */
public class zzi {
    public static final zzag zzb = new zzag("PlayCore");
    /** The connection to the service; null without the Play Store app. */
    public final Connection zza;
    /** The package asking for a review. */
    public final String zzc;
    public final Context context;

    public zzi(Context context) {
        this.context = context;
        zzc = context.getPackageName();
        Connection connection = null;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            connection = new Connection();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        zza = connection;
    }

    public static class Connection {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /** Runs a request on the service. */
        public void zzq(zzf request, com.google.android.play.core.tasks.zzi<ReviewInfo> source) {
            handler.post(request);
        }
    }
}
