package com.pelmebex.pay

import android.content.Intent
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.pelmebex.pay.activity.MainActivity
import com.pelmebex.pay.activity.ScanActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The app as its page drives it: MainActivity, its AndroidInterface and the scanners it opens. */
class Page : AutoCloseable {
    private val controllers = mutableListOf<ActivityController<*>>()
    val main: MainActivity = start(MainActivity::class.java, null)
    val android = shadowOf(main.webView).getJavascriptInterface("AndroidInterface") as MainActivity.WebAppInterface

    /** What the app last called on the page. */
    val heard: String? get() = shadowOf(main.webView).lastEvaluatedJavascript

    fun openScanner(): ScanActivity {
        android.openScanActivity()
        return start(ScanActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent)
    }

    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    fun pauseAndResume(activity: android.app.Activity) {
        controllers.first { it.get() === activity }.pause().resume()
    }

    override fun close() {
        System.clearProperty(androidx.camera.core.Camera.PICTURE)
        controllers.forEach { it.close() }
        controllers.clear()
    }
}

/** Runs the main looper until [done], waiting for the app's worker threads, 10 s at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun qrCode(text: String): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)

/** A JPEG file of [code], or of a blank picture when it is null. */
fun jpeg(code: BitMatrix?): File {
    val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until 240) for (x in 0 until 240) image.setRGB(x, y, if (code?.get(x, y) == true) 0 else 0xFFFFFF)
    return File.createTempFile("picture", ".jpg").also { ImageIO.write(image, "jpg", it); it.deleteOnExit() }
}
