package provider

import androidx.camera.core.CameraX
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter

/**
 * Resolver of the provider's initialization future: it completes, under the provider's lock, with
 * the CameraX that the transform then turns into the provider.
 */
class CameraProviderResolver(
    private val provider: ProcessCameraProvider,
    private val cameraX: CameraX
) : CallbackToFutureAdapter.Resolver<CameraX> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<CameraX>): Any {
        synchronized(provider.a) {
            completer.set(cameraX)
        }
        return "ProcessCameraProvider-initializeCameraX"
    }
}
