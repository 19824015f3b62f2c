// Stand-in for CameraX's process-wide camera provider, under the member names that the app calls.
package androidx.camera.lifecycle

import androidx.camera.core.Camera
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    /** Guards [b]. */
    val a = Any()

    /** The initialisation future, once started. */
    var b: ListenableFuture<CameraX>? = null

    /** The CameraX that initialisation produced. */
    var e: CameraX? = null

    private var bound: Camera? = null

    /** Binds the camera to [owner] until it is destroyed; the stand-in shows no picture on [preview]. */
    fun bindToLifecycle(owner: LifecycleOwner, preview: PreviewView, analysis: ImageAnalysis): Camera {
        val camera = Camera(analysis)
        bound = camera
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) camera.close()
        })
        camera.start()
        return camera
    }

    fun unbindAll() {
        bound?.close()
        bound = null
    }

    companion object {
        val f = ProcessCameraProvider()
    }
}
