// Stand-in for CameraX's WaitForRepeatingRequestStart: just the field that the workaround callbacks set.
package androidx.camera.camera2.internal.compat.workaround

import androidx.concurrent.futures.CallbackToFutureAdapter

class WaitForRepeatingRequestStart {
    var d: CallbackToFutureAdapter.Completer<Any?>? = null
}
