// Stand-in for CameraX's future helpers, over ListenableFuture and CallbackToFutureAdapter.
package androidx.camera.core.impl.utils.futures

import androidx.arch.core.util.Function
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object Futures {
    /** A future of [function] applied, on [executor], to the value of [input]. */
    fun <I, O> transform(
        input: ListenableFuture<I>,
        function: Function<in I, out O>,
        executor: Executor
    ): ListenableFuture<O> = CallbackToFutureAdapter.getFuture { completer ->
        input.addListener({ complete(completer) { function.apply(input.get()) } }, executor)
        "transform[$input]"
    }

    /** Completes [completer] as [future] completes; with [propagateCancel], cancelling it cancels [future]. */
    fun <V> i(propagateCancel: Boolean, future: ListenableFuture<out V>, completer: Completer<in V>, executor: Executor) {
        future.addListener({ complete(completer) { future.get() } }, executor)
        if (propagateCancel) completer.addCancellationListener({ future.cancel(true) }, CameraXExecutors.a())
    }

    private fun <V> complete(completer: Completer<in V>, value: () -> V) {
        try {
            completer.set(value())
        } catch (e: ExecutionException) {
            completer.setException(e.cause ?: e)
        } catch (e: CancellationException) {
            completer.setCancelled()
        } catch (e: Exception) {
            completer.setException(e)
        }
    }
}
