/*
 * Android Handler subclass that delivers its messages on the thread of the Looper supplied at
 * construction.
 */
package com.google.android.gms.internal.tasks;

import android.os.Handler;
import android.os.Looper;

public final class zza extends Handler {
  public zza() {
    throw null;
  }

  public zza(Looper looper) {
    super(looper);
  }
}
