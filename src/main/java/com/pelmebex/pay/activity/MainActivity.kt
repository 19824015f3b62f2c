/*
 * Hosts the web app in a WebView and bridges it to the native scanner. JavaScript calls
 * AndroidInterface methods, which open ScanActivity or the app settings page, or post ScanEvents
 * over EventBus. Events coming back are delivered on the main thread and turned into receive…
 * JavaScript calls. Back presses walk the WebView history before an exit prompt appears.
 */
package com.pelmebex.pay.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.pelmebex.pay.R
import com.pelmebex.pay.data.ScanEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import scanner.FinishAffinityListener

class MainActivity : AppCompatActivity() {

  lateinit var webView: WebView

  override fun onDestroy() {
    super.onDestroy()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  /**
   * Back is always consumed: it goes back in WebView history when it can, and otherwise shows the
   * exit dialog. Other keys get the default handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView.canGoBack()) webView.goBack()
      else {
        val alertDialog = AlertDialog.Builder(this, R.style.CustomAlertDialog)
          .setMessage(getString(R.string.app_exit_desc))
          .setPositiveButton(getString(R.string.yes), FinishAffinityListener(this))
          .setNegativeButton(getString(R.string.no), null)
          .create()
        alertDialog.show()
        // The window is sized after show(). On a 1080 px wide screen the dialog becomes 972 px
        // wide, and its height wraps the content.
        alertDialog.window?.let {
          it.setGravity(Gravity.CENTER)
          val metrics = resources.displayMetrics
          it.setLayout((metrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
      }
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    webView = findViewById(R.id.webview)
    // Registered here and unregistered in onDestroy, so events posted by ScanActivity reach this
    // activity while it exists.
    EventBus.getDefault().register(this)
    with(webView) {
      settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        allowFileAccess = true
        allowContentAccess = true
      }
      addJavascriptInterface(WebAppInterface(), "AndroidInterface")
      loadUrl("https://app.example/login")
    }
  }

  /**
   * WebView calls these methods on a background thread. They only start activities or post events,
   * and any work that needs the WebView comes back through onEventBus.
   */
  inner class WebAppInterface {

    @JavascriptInterface
    fun openScanActivity() {
      startActivityForResult(Intent(this@MainActivity, ScanActivity::class.java), 100)
    }

    @JavascriptInterface
    fun closeScanActivity() {
      EventBus.getDefault().post(ScanEvent.CloseScan)
    }

    @JavascriptInterface
    fun openSettingPage() {
      Intent()
        .apply {
          action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
          data = Uri.fromParts("package", packageName, null)
        }
        .run { startActivity(this) }
    }

    @JavascriptInterface
    fun requestFailResult(result: String?) {
      EventBus.getDefault().post(ScanEvent.RequestFailResult(result))
    }

  }

  /**
   * MAIN thread mode is needed because evaluateJavascript must run on the UI thread. Events with
   * no case here, such as CloseScan, are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventBus(event: ScanEvent) {
    when (event) {
      // The scanned text is passed as a quoted JavaScript string literal
      is ScanEvent.ScanResult -> webView.evaluateJavascript(
        "receiveScanResult(${JSONObject.quote(event.result)})",
        null
      )
      is ScanEvent.NoCameraPermission -> webView.evaluateJavascript(
        "receiveNoCameraPermission()",
        null
      )
      is ScanEvent.OnBackPressed -> webView.evaluateJavascript("receiveOnBackPressed()", null)
      else -> {
      }
    }
  }
}
