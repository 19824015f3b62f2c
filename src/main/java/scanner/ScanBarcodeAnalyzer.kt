/*
 * Feeds camera frames to ML Kit barcode detection and turns a detected code into a scan event.
 * analyze is gated by the activity's permissionRequested flag and a one-second hold after the last
 * scan, converts a JPEG or YUV_420_888 frame into an InputImage and submits it. Success lands in a
 * new instance of this class in mode 2, whose onSuccess shows the wait dialog, closes the gate and
 * posts ScanResult. The ScanActivity fields timestamp, permissionRequested and waitDialog carry
 * this state between calls.
 */
package scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.camera2.internal.compat.workaround.CameraCallback
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ScanFailureListener
import androidx.camera.core.SettableImageProxy
import androidx.constraintlayout.motion.widget.ScanStep
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_common.zziv
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmt
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl
import com.google.mlkit.vision.barcode.internal.zzg
import com.google.mlkit.vision.common.InputImage
import com.pelmebex.pay.activity.ScanActivity
import com.pelmebex.pay.data.ScanEvent
import com.pelmebex.pay.dialog.WaitDialog
import org.greenrobot.eventbus.EventBus

/**
 * The mode picks what a success does: 1 hands the codes of a picked picture to the UI thread,
 * anything else takes the first code as the scan result. The success results arrive untyped and
 * are cast to lists below.
 */
@Suppress("UNCHECKED_CAST")
class ScanBarcodeAnalyzer(
    private val scanActivity: ScanActivity,
    private val mode: Int
) : ImageAnalysis.Analyzer, OnSuccessListener<Any> {

    /** The analysis gate: the scanner's permissionRequested under the name its callers use. */
    var scanEnabled by scanActivity::permissionRequested

    /**
     * Either closes the frame at once or builds an InputImage from it and submits it; reading
     * imageProxy.image needs this CameraX opt-in annotation.
     */
    @ExperimentalGetImage
    override fun analyze(imageProxy: SettableImageProxy) {
        // 스캔 직후 1초 동안은 분석하지 않음
        if (!scanActivity.permissionRequested
            || (System.currentTimeMillis() - scanActivity.timestamp) < 1000
        ) {
            // Dropped frames are closed so the camera can deliver the next one; with timestamp
            // 5000, a frame at 5800 is closed here and one at 6000 goes on.
            imageProxy.close()
        } else {
            imageProxy.image?.also {
                val rotationDegrees = imageProxy.j.a()
                val startTime = SystemClock.elapsedRealtime()
                InputImage.c(rotationDegrees)
                // Any other format throws here, before any buffer is read.
                Preconditions.checkArgument(
                    it.format == ImageFormat.JPEG || it.format == ImageFormat.YUV_420_888,
                    "Only JPEG and YUV_420_888 are supported now"
                )
                val planes = it.planes
                val bufferSize: Int
                val inputImage: InputImage
                // JPEG frames are decoded to a bitmap and rotated in software; YUV frames keep the
                // image and pass the rotation along instead.
                if (it.format == ImageFormat.JPEG) {
                    bufferSize = planes[0].buffer.limit()
                    Preconditions.checkArgument(it.format == ImageFormat.JPEG, "Only JPEG is supported now")
                    if (planes == null || planes.size != 1) {
                        throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                    }
                    val buffer = planes[0].buffer
                    // Rewinding makes the copy start at byte 0, whatever position earlier reads
                    // left.
                    buffer.rewind()
                    val remaining = buffer.remaining()
                    val bytes = ByteArray(remaining)
                    buffer.get(bytes)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                    val width = bitmap.width
                    val height = bitmap.height
                    // JPEG는 회전 값을 비트맵에 직접 적용
                    val rotatedBitmap = if (rotationDegrees == 0) {
                        Bitmap.createBitmap(bitmap, 0, 0, width, height)
                    } else {
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())
                        // Filtering smooths the rotated pixels; at 90 or 270 degrees the result
                        // has width and height swapped.
                        Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                    }
                    // The bitmap is already upright, so no rotation goes with it.
                    inputImage = InputImage(rotatedBitmap)
                } else {
                    for (plane in planes) {
                        // Each plane is rewound so detection reads its data from the start.
                        plane.buffer?.rewind()
                    }
                    inputImage = InputImage(it, it.width, it.height, rotationDegrees)
                    // Only used in the record below: the first plane's limit times 1.5, so 307200
                    // becomes 460800.
                    bufferSize = planes[0].buffer.limit() * 3 / 2
                }

                val logger = zzms.a()
                // Time spent building the input, in ms of elapsedRealtime, recorded with format,
                // size, height, width and rotation.
                val elapsed = SystemClock.elapsedRealtime() - startTime
                logger.a(
                    zzmt(it.format, 5, bufferSize, it.height, it.width, rotationDegrees, elapsed),
                    zziv.INPUT_IMAGE_CONSTRUCTION
                )

                // Submits the image to the barcode detector; success goes to a new analyzer in
                // mode 2, and imageProxy is handed to the completion listener instead of being
                // closed in this method.
                MlKitContext.getInstance().get(zzg::class.java)
                    .a(BarcodeScannerImpl.p)
                    .c(inputImage)
                    .addOnSuccessListener(ScanBarcodeAnalyzer(scanActivity, 2))
                    .addOnFailureListener(ScanFailureListener(1))
                    .addOnCompleteListener(CameraCallback(5, imageProxy))
            }
        }
    }

    /**
     * analyze always registers mode 2, which takes the else branch.
     */
    override fun onSuccess(barcodeResults: Any?) {
        when (mode) {
            1 -> {
                val barcodes = barcodeResults as List<*>
                scanActivity.runOnUiThread(
                    ScanStep(3, barcodes, scanActivity)
                )
            }

            else -> {
                // Only the first barcode counts: return ends the loop whether or not it yields a
                // value, and an empty list does nothing.
                for (barcodeResult in (barcodeResults as List<Barcode>)) {
                    barcodeResult.a.c()?.also { result ->
                        if (scanActivity.waitDialog == null) {
                            // Created once and reused on later scans.
                            scanActivity.waitDialog = WaitDialog(scanActivity)
                        }
                        scanActivity.waitDialog?.show()

                        // Stamping the time and clearing the gate stop analyze from taking frames
                        // until permissionRequested is set true again, and then for another 1000
                        // ms.
                        scanActivity.timestamp = System.currentTimeMillis()
                        scanActivity.permissionRequested = false

                        // Subscribers on the default EventBus get the non-null value found above.
                        EventBus.getDefault().post(ScanEvent.ScanResult(result))
                    }
                    return
                }

            }
        }
    }
}
