// Stand-in for the device camera that CameraX binds, and for the CameraX classes around it.
package androidx.camera.core

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.RejectedExecutionException

/** Stand-in for CameraX's torch states. */
object TorchState {
    const val OFF = 0
    const val ON = 1
}

/** Stand-in for the CameraX instance that initialisation produces. */
class CameraX(val context: Context)

/**
 * Stand-in for a bound camera. Once bound it feeds the analysis, on the analysis's executor, JPEG
 * frames of the picture file that the system property [PICTURE] names (none while it is unset),
 * about 30 a second and each only once the last is closed; the torch follows enableTorch.
 */
class Camera internal constructor(private val analysis: ImageAnalysis) {
    val cameraInfo = Info()
    val cameraControl = Control()

    @Volatile
    private var open = true

    class Info {
        val torchState = MutableLiveData<Int>()
    }

    inner class Control {
        fun enableTorch(on: Boolean) {
            cameraInfo.torchState.value = if (on) TorchState.ON else TorchState.OFF
        }
    }

    internal fun start() {
        val picture = System.getProperty(PICTURE)?.let { File(it).readBytes() } ?: return
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(picture, 0, picture.size, bounds)
        deliver(FrameImage(ImageFormat.JPEG, bounds.outWidth, bounds.outHeight, picture))
    }

    internal fun close() {
        open = false
    }

    private fun deliver(frame: FrameImage) {
        try {
            analysis.executor?.execute {
                Thread.sleep(33)
                if (open) analysis.analyzer?.analyze(SettableImageProxy(frame, 0) { deliver(frame) })
            }
        } catch (e: RejectedExecutionException) {
            open = false
        }
    }

    companion object {
        const val PICTURE = "camera.picture"
    }
}

/** A frame of the stand-in camera: one plane of [bytes], a row [imageWidth] bytes long. */
class FrameImage(
    private val imageFormat: Int,
    private val imageWidth: Int,
    private val imageHeight: Int,
    bytes: ByteArray
) : Image() {
    private val plane = object : Plane() {
        private val buffer = ByteBuffer.wrap(bytes)
        override fun getRowStride() = imageWidth
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = buffer
    }

    override fun getFormat() = imageFormat
    override fun getWidth() = imageWidth
    override fun getHeight() = imageHeight
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = arrayOf(plane)
    override fun close() {}
}
