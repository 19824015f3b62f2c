// Stand-in for CameraX's YuvToJpegProcessor: just the fields that the workaround callbacks set.
package androidx.camera.core.internal

import androidx.concurrent.futures.CallbackToFutureAdapter

class YuvToJpegProcessor {
    val b = Any()
    var i: CallbackToFutureAdapter.Completer<Any?>? = null
}
