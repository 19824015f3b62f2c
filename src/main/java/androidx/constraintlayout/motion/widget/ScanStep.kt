package androidx.constraintlayout.motion.widget

import android.graphics.Bitmap
import android.widget.Toast
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ScanFailureListener
import androidx.camera.core.impl.ResumeScan
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl
import com.google.mlkit.vision.barcode.internal.zzg
import com.google.mlkit.vision.common.InputImage
import com.pelmebex.pay.R
import com.pelmebex.pay.activity.ScanActivity
import scanner.ScanBarcodeAnalyzer

/**
 * The scanner's steps; [kind] selects which:
 * 1, on a worker thread: reads the codes in the picked bitmap [x] for the scanner [y];
 * 2, on the UI thread: binds the camera provider of the future [y] to the scanner [x];
 * 3, on the UI thread: handles the codes [x] read from a picked picture in the scanner [y].
 */
class ScanStep(private val kind: Int, private val x: Any?, private val y: Any?) : Runnable {

  override fun run() {
    when (kind) {
      1 -> {
        val activity = y as ScanActivity
        val bitmap = x as Bitmap?
        // A picture that could not be decoded counts as one without a code.
        if (bitmap == null) {
          ScanBarcodeAnalyzer(activity, 1).onSuccess(emptyList<Any>())
        } else {
          MlKitContext.getInstance().get(zzg::class.java)
            .a(BarcodeScannerImpl.p)
            .c(InputImage(bitmap))
            .addOnSuccessListener(ScanBarcodeAnalyzer(activity, 1))
            .addOnFailureListener(ScanFailureListener(1))
        }
      }
      2 -> {
        val activity = x as ScanActivity
        val provider = (y as ListenableFuture<*>).get() as ProcessCameraProvider
        activity.cameraProvider = provider
        val analysis = ImageAnalysis()
        analysis.setAnalyzer(activity.cameraExecutor, activity.cameraManager.analyzer)
        activity.imageAnalysis = analysis
        provider.unbindAll()
        activity.camera = provider.bindToLifecycle(activity, activity.cameraManager.previewView, analysis)
      }
      else -> {
        val barcodes = x as List<*>
        val activity = y as ScanActivity
        if (barcodes.isEmpty()) {
          Toast.makeText(activity, R.string.no_code_found, Toast.LENGTH_SHORT).show()
          ResumeScan(3, activity).run()
        } else {
          // The first code goes on as a camera result does.
          ScanBarcodeAnalyzer(activity, 2).onSuccess(barcodes)
        }
      }
    }
  }

}
