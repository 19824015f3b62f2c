// Stand-in for ML Kit's bundled barcode scanner and its factory; ZXing reads the codes.
package com.google.mlkit.vision.barcode.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScannerImpl(private val hints: Map<DecodeHintType, Any>) {
    /**
     * A task with the list of codes found in [image], empty when there are none; untyped, as its
     * callers take it.
     */
    fun c(image: InputImage): Task<Any> = try {
        val bitmap = BinaryBitmap(HybridBinarizer(image.luminance))
        Tasks.forResult(GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(bitmap, hints).map { Barcode(it.text) })
    } catch (e: NotFoundException) {
        Tasks.forResult(emptyList<Barcode>())
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    companion object {
        /** The scanner's options: every format ZXing reads, looked for hard. */
        val p = mapOf<DecodeHintType, Any>(DecodeHintType.TRY_HARDER to true)
    }
}

class zzg {
    fun a(options: Map<DecodeHintType, Any>) = BarcodeScannerImpl(options)
}
