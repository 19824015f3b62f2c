// Stand-in for ML Kit's event logger: it logs each event.
package com.google.android.gms.internal.mlkit_vision_common

import android.util.Log

enum class zziv { INPUT_IMAGE_CONSTRUCTION }

/** An input image's construction: its format, source, size in bytes and pixels, rotation, time taken. */
data class zzmt(
    val format: Int,
    val source: Int,
    val bufferSize: Int,
    val height: Int,
    val width: Int,
    val rotationDegrees: Int,
    val elapsedMillis: Long
)

class zzms private constructor() {
    fun a(event: zzmt, type: zziv) {
        Log.d("MlKit", "$type $event")
    }

    companion object {
        private val logger = zzms()

        fun a() = logger
    }
}
