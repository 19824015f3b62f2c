package androidx.camera.core

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure listener of a code-reading task ([kind] 1): the error is logged.
 */
class ScanFailureListener(private val kind: Int) : OnFailureListener {

  override fun onFailure(e: Exception) {
    Log.e("ScanBarcodeAnalyzer", "Barcode reading failed ($kind)", e)
  }

}
