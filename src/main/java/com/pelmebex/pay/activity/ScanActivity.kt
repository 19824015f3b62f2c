/*
 * Runs the camera scan screen and reports its outcome to MainActivity through EventBus. onResume
 * asks for camera permission once. startCamera then chains provider initialization through
 * CameraCallback to ScanStep(2) on the main thread, and a denial posts NoCameraPermission and
 * finishes. An image returned for the album request is decoded at reduced size and handed to
 * ScanStep(1) on a new thread. Incoming events either close the screen or, on a failed request,
 * show the message and schedule ResumeScan after 1.5 s.
 */
package com.pelmebex.pay.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.camera2.internal.compat.workaround.CameraCallback
import androidx.camera.core.Camera
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.TorchState
import androidx.camera.core.impl.ResumeScan
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.motion.widget.ScanStep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import provider.CameraProviderResolver
import com.pelmebex.pay.R
import com.pelmebex.pay.data.ScanEvent
import com.pelmebex.pay.dialog.WaitDialog
import com.pelmebex.pay.utils.CameraManager
import scanner.ScanButtonClickListener
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanActivity : AppCompatActivity() {

  lateinit var cameraExecutor: ExecutorService
  lateinit var scanLine: AppCompatImageView
  lateinit var previewView: PreviewView
  /**
   * It is nullable so that onDestroy and a failed-request event can dismiss it whether or not one
   * is showing. Both reset it to null.
   */
  var waitDialog: WaitDialog? = null
  lateinit var cameraManager: CameraManager

  lateinit var ivLight: AppCompatImageView

  var camera: Camera? = null
  var scanLineAnimator: ObjectAnimator? = null
  var cameraProvider: ProcessCameraProvider? = null
  var imageAnalysis: ImageAnalysis? = null

  /**
   * Limits the permission check to the first onResume. The system permission dialog pauses and
   * resumes this activity, so without this flag the request would repeat on every return.
   */
  var permissionRequested = false
  /**
   * Mirrors the camera torch state. It is refreshed in onResume and used by onDestroy to switch
   * the torch off.
   */
  var torchOn = false

  var timestamp: Long = 0

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only the album request with RESULT_OK is handled. A null Intent returns early. A null Uri
    // throws at uri!! and is caught below.
    if (requestCode == ScanButtonClickListener.REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {
      data ?: return
      val uri = data.data
      var stream: InputStream? = null
      var sampledStream: InputStream? = null
      var bitmap: Bitmap? = null
      try {
        stream = contentResolver.openInputStream(uri!!)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight. That consumes the stream, hence the second openInputStream below.
        BitmapFactory.decodeStream(stream, null, options)
        //根据屏幕大小计算inSampleSize
        val metrics = resources.displayMetrics
        val heightRatio = ceil(options.outHeight.toFloat() / metrics.heightPixels).toInt()
        val widthRatio = ceil(options.outWidth.toFloat() / metrics.widthPixels).toInt()
        // The largest ratio wins. A 3000 x 4000 image on a 1080 x 2340 screen gives widthRatio
        // ceil(2.78) = 3 and heightRatio ceil(1.71) = 2, so sampleSize is 3. A result of 1 or less
        // leaves the default.
        val sampleSize = max(heightRatio, widthRatio)
        if (sampleSize > 1) {
          options.inSampleSize = sampleSize
        }
        options.inJustDecodeBounds = false
        sampledStream = contentResolver.openInputStream(uri)
        bitmap = BitmapFactory.decodeStream(sampledStream, null, options)
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        try {
          stream?.close()
          sampledStream?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
      // This is reached whether or not decoding worked, so ScanStep may get a null bitmap. The
      // analyzer's scanEnabled flag is cleared before the thread starts.
      cameraManager.analyzer.scanEnabled = false
      Thread(ScanStep(1, bitmap, this)).start()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_scan)
    scanLine = findViewById(R.id.aiv_scan_line)
    previewView = findViewById(R.id.previewView)
    ivLight = findViewById(R.id.iv_light)
    cameraManager = CameraManager(this, previewView)
    cameraExecutor = Executors.newSingleThreadExecutor()
    EventBus.getDefault().register(this)
    // The three views share ScanButtonClickListener, told apart by kind: 1 for back, 0 for album
    // and 2 for light.
    findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(ScanButtonClickListener(this, 1))
    findViewById<AppCompatImageView>(R.id.iv_album).setOnClickListener(ScanButtonClickListener(this, 0))
    ivLight.setOnClickListener(ScanButtonClickListener(this, 2))
  }

  override fun onDestroy() {
    super.onDestroy()
    cameraExecutor.shutdown()
    scanLineAnimator?.cancel()
    waitDialog?.dismiss()
    waitDialog = null
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    // Only a torch this activity saw as on is switched off, and the light icon's selected state is
    // reset to match.
    if (torchOn) {
      torchOn = false
      camera?.cameraControl?.enableTorch(false)
      ivLight.isSelected = false
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventBus(event: ScanEvent) {
    when (event) {
      is ScanEvent.CloseScan -> finish()
      is ScanEvent.RequestFailResult -> {
        waitDialog?.dismiss()
        waitDialog = null
        Toast.makeText(this, event.result, Toast.LENGTH_SHORT).show()
        // ResumeScan(3, this) runs on the main looper 1500 ms after the toast appears.
        Handler(Looper.getMainLooper()).postDelayed(ResumeScan(3, this), 1500)
      }
      else -> {
      }
    }
  }

  override fun onResume() {
    super.onResume()
    if (!permissionRequested) {
      permissionRequested = true
      // If granted, the camera starts at once. Otherwise request code 1001 leads to
      // onRequestPermissionsResult.
      when (checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())) {
        PackageManager.PERMISSION_GRANTED -> startCamera()
        else -> ActivityCompat.requestPermissions(
          this,
          arrayOf(Manifest.permission.CAMERA), 1001
        )
      }
    }
    //扫描框移动动画
    val screenHeight = resources.displayMetrics.heightPixels
    var statusBarHeight = 0
    // Looks up the platform status_bar_height dimen by name. If the id is 0, the height stays 0
    // and only the screen height is used.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
      statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    // The scan line moves from 0 to screen height plus status bar height over 3 s and restarts at
    // the top. Each onResume cancels the last animator before it starts a new one, and onDestroy
    // cancels the last one.
    scanLineAnimator?.cancel()
    scanLineAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0f, (screenHeight + statusBarHeight).toFloat()).apply {
      setDuration(3000)
      repeatCount = ObjectAnimator.INFINITE
      repeatMode = ObjectAnimator.RESTART
      start()
    }
    // While camera is still null this reads false, and the light icon is shown unselected.
    torchOn = camera?.cameraInfo?.torchState?.value == TorchState.ON
    ivLight.isSelected = torchOn
  }

  fun startCamera() {
    val provider = ProcessCameraProvider.f
    // Reuse the pending initialization future or start a new one
    val initFuture = synchronized(provider.a) {
      provider.b ?: CallbackToFutureAdapter.getFuture(CameraProviderResolver(provider, CameraX(this)))
        .also { provider.b = it }
    }
    // When initFuture succeeds, CameraCallback.apply runs on CameraXExecutors.a() and yields the
    // provider. ScanStep(2) runs on the main executor once the transformed future finishes,
    // whether it succeeded or failed.
    val future = Futures.transform(
      initFuture,
      CameraCallback(4, this),
      CameraXExecutors.a()
    )
    future.addListener(ScanStep(2, this, future), ContextCompat.getMainExecutor(this))
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // After the default back handling, OnBackPressed is posted, and MainActivity forwards it to
    // the page as receiveOnBackPressed().
    super.onBackPressed()
    EventBus.getDefault().post(ScanEvent.OnBackPressed)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // 1001 matches the request made in onResume. Other codes are ignored.
    if (requestCode == 1001) {
      // An empty result, such as a cancelled request, counts as a denial: NoCameraPermission is
      // posted and the screen closes.
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startCamera()
      } else {
        EventBus.getDefault().post(ScanEvent.NoCameraPermission)
        finish()
      }
    }
  }
}
