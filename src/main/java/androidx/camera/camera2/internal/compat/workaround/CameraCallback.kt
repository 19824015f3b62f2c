/*
 * Adapts one class to three callback roles: a future transform in apply, a CallbackToFutureAdapter
 * resolver in attachCompleter, and a task listener in onComplete. Only attachCompleter reads kind.
 * apply and onComplete cast target directly, so the target's type must match the role used, or a
 * ClassCastException follows. ScanActivity uses kind 4 only as a transform.
 */
package androidx.camera.camera2.internal.compat.workaround

import android.content.Context
import androidx.arch.core.util.Function
import androidx.camera.core.CameraX
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.utils.ContextUtil
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.YuvToJpegProcessor
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture

/**
 * Shared callback implementation; [kind] selects which completer is attached to [target].
 */
class CameraCallback(private val kind: Int, private val target: Any?) : CallbackToFutureAdapter.Resolver<Any?>, Function<Any?, Any?>, OnCompleteListener<Any?> {

  /**
   * When the input future succeeds, the CameraX input is stored in provider.e and ContextUtil.a is
   * called with the target context. The provider itself becomes the transformed value.
   */
  override fun apply(input: Any?): Any? {
    val context = target as Context
    val cameraX = input as CameraX
    val provider = ProcessCameraProvider.f
    provider.e = cameraX
    ContextUtil.a(context)
    return provider
  }

  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {

    // Kinds 0, 1 and 2 each expect their own target type. Any other kind falls to the
    // YuvToJpegProcessor case. Each branch returns a tag string that the adapter keeps for
    // debugging.
    when(kind) {

      0 -> {
        val start = target as WaitForRepeatingRequestStart
        start.d = completer

        return "WaitForRepeatingRequestStart[$start]"
      }
      1 -> {

        val s = target as DeferrableSurface
        synchronized (s.a) {
          s.d = completer
        }

        return "DeferrableSurface-termination($s)"
      }
      2 -> {

        val future = target as ListenableFuture<*>
        Futures.i(false, future, completer, CameraXExecutors.a())

        return "nonCancellationPropagating[$future]"
      }
      else -> {

        val yuvToJpegProcessor = target as YuvToJpegProcessor
        synchronized(yuvToJpegProcessor.b) {
          yuvToJpegProcessor.i = completer
          return "YuvToJpegProcessor-close"
        }
      }

    }
  }

  /**
   * This runs on success, failure or cancellation alike, so the image is closed whatever the
   * outcome.
   */
  override fun onComplete(task: Task<Any?>) {
    (target as ImageProxy).close()
  }

}
