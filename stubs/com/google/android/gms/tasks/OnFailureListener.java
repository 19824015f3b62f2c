// Stand-in for Play services' OnFailureListener: called on the main thread with the exception of a failed task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
  void onFailure(Exception e);
}
