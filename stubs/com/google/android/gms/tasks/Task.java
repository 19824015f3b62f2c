// Stand-in for Play services' Task, under the member names that the app calls: the outcome of
// finished work, handed to each listener on the main thread in the order they were added.
package com.google.android.gms.tasks;

import android.os.Looper;
import com.google.android.gms.internal.tasks.zza;

public final class Task<TResult> {
  private final zza mainThread = new zza(Looper.getMainLooper());
  private final TResult result;
  private final Exception exception;

  /** A task that succeeded with result, or failed with exception when that is not null. */
  public Task(TResult result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
    if (exception == null) mainThread.post(() -> listener.onSuccess(result));
    return this;
  }

  /** Adds a failure listener. */
  public Task<TResult> d(OnFailureListener listener) {
    if (exception != null) mainThread.post(() -> listener.onFailure(exception));
    return this;
  }

  /** Adds a complete listener. */
  @SuppressWarnings("unchecked")
  public Task<TResult> c(OnCompleteListener<? super TResult> listener) {
    mainThread.post(() -> ((OnCompleteListener<TResult>) listener).onComplete(this));
    return this;
  }
}
