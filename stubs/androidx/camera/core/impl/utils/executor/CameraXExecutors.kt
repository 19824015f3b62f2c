// Stand-in for CameraX's executors.
package androidx.camera.core.impl.utils.executor

import java.util.concurrent.Executor

object CameraXExecutors {
    /** Runs each task at once on the calling thread. */
    fun a() = Executor { it.run() }
}
