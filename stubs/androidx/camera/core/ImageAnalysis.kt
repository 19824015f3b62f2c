// Stand-in for CameraX's image analysis use case and the frames it hands to an analyzer.
package androidx.camera.core

import android.media.Image
import java.util.concurrent.Executor

/** Marks code that reads the frame's Image. */
annotation class ExperimentalGetImage

/** Holds the analyzer and the executor that the camera runs it on. */
class ImageAnalysis {
    internal var executor: Executor? = null
    internal var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    interface Analyzer {
        fun analyze(imageProxy: SettableImageProxy)
    }
}

interface ImageProxy {
    fun close()
}

/** A frame handed to an analyzer; j.a() is its rotation. Closing it lets the camera send the next. */
class SettableImageProxy(val image: Image?, rotationDegrees: Int, private val onClose: () -> Unit) : ImageProxy {
    val j = Info(rotationDegrees)

    class Info(private val rotationDegrees: Int) {
        fun a() = rotationDegrees
    }

    override fun close() {
        image?.close()
        onClose()
    }
}
