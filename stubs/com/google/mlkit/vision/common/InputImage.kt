// Stand-in for ML Kit's InputImage: the luminance of a picture, as ZXing reads it.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource

class InputImage private constructor(val luminance: LuminanceSource) {
    constructor(bitmap: Bitmap) : this(luminanceOf(bitmap))

    /**
     * A JPEG image is read from its bitmap, a YUV_420_888 one from its first plane, the luminance.
     * ZXing finds codes at any rotation, so [rotationDegrees] changes nothing.
     */
    constructor(image: Image, width: Int, height: Int, rotationDegrees: Int) : this(
        image.planes[0].let { plane ->
            val buffer = plane.buffer.duplicate().apply { rewind() }
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            if (image.format == ImageFormat.JPEG) luminanceOf(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            else PlanarYUVLuminanceSource(bytes, plane.rowStride, height, 0, 0, width, height, false)
        }
    )

    companion object {
        /** Checks that [rotationDegrees] is 0, 90, 180 or 270. */
        fun c(rotationDegrees: Int) = require(rotationDegrees in listOf(0, 90, 180, 270)) {
            "Invalid rotation. Only 0, 90, 180, 270 are supported"
        }

        private fun luminanceOf(bitmap: Bitmap): LuminanceSource {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        }
    }
}
