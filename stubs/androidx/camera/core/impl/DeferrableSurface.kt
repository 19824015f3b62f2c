// Stand-in for CameraX's DeferrableSurface: just the fields that the workaround callbacks set.
package androidx.camera.core.impl

import androidx.concurrent.futures.CallbackToFutureAdapter

class DeferrableSurface {
    val a = Any()
    var d: CallbackToFutureAdapter.Completer<Any?>? = null
}
