/*
 * Drives the scanner activity under Robolectric with the stub camera and ML Kit's reader. It
 * covers camera scans and album scans reaching the page, a failed request, permission results, the
 * torch, both back paths, frame analysis and the scan-line animation. Each test opens the scanner
 * from a fresh Page. The stub camera sends frames only while the camera.picture property names a
 * JPEG, and Page.close clears that property. Results hears the default EventBus only in tests that
 * register it.
 */
package com.pelmebex.pay

import android.Manifest
import android.animation.AnimationHandler
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.FrameImage
import androidx.camera.core.SettableImageProxy
import androidx.camera.core.TorchState
import com.pelmebex.pay.activity.ScanActivity
import com.google.mlkit.vision.barcode.common.Barcode
import com.pelmebex.pay.data.ScanEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import scanner.ScanBarcodeAnalyzer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    private val page = Page()
    /**
     * Records every ScanResult posted once registered, so a test can count results instead of only
     * seeing the last call to the page.
     */
    private val results = Results()

    class Results {
        val texts = mutableListOf<String?>()

        @Subscribe
        fun onScanResult(event: ScanEvent.ScanResult) {
            texts += event.result
        }
    }

    @After
    fun close() {
        EventBus.getDefault().unregister(results)
        page.close()
    }

    /**
     * Tests that need the camera to bind grant this permission first; the others leave it
     * ungranted.
     */
    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /**
     * Advances the main looper's clock by the given time and runs all that falls due, so timed
     * posts can be checked to the millisecond.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun cameraScanHandsTheCodeToThePageOnce() {
        grantCamera()
        // The stub camera sends this QR code for PAY-42 as a frame roughly every 33 ms, each one
        // once the previous frame is closed.
        System.setProperty(Camera.PICTURE, jpeg(qrCode("PAY-42")).path)
        EventBus.getDefault().register(results)
        val scanner = page.openScanner()
        // Analysis runs on the scanner's camera executor, so waitFor idles the main looper until
        // the result has reached the page.
        waitFor { page.heard == "receiveScanResult(\"PAY-42\")" }
        val wait = scanner.waitDialog!!
        assertTrue(wait.isShowing)
        assertFalse(shadowOf(wait).isCancelable)
        val rain = wait.findViewById<ImageView>(R.id.iv_rain)
        // Half a second of looper time must turn the dialog's rain image away from 0 degrees,
        // showing that its rotation is running.
        idleFor(500)
        assertNotEquals(0f, rain.rotation)
        // The gate stays closed after a read, so the frames the camera keeps sending are not
        // handed on again.
        assertFalse(scanner.permissionRequested)
        // 300 ms on the test thread lets about nine more frames arrive, and exactly one ScanResult
        // event must still have been posted.
        Thread.sleep(300)
        idleFor(0)
        assertEquals(listOf("PAY-42"), results.texts)
    }

    @Test
    fun failedRequestShowsItsTextAndScanningResumesAfterOneAndAHalfSeconds() {
        val scanner = page.openScanner()
        // Kind 2 is the path that a picked picture's codes take, so this skips the camera and goes
        // straight to the request.
        ScanBarcodeAnalyzer(scanner, 2).onSuccess(listOf(Barcode("PAY-7")))
        val wait = scanner.waitDialog!!
        assertTrue(wait.isShowing)
        // When the page reports a failed request, the wait dialog must close and the page's text
        // must show as a toast.
        page.android.requestFailResult("Payment refused")
        assertFalse(wait.isShowing)
        assertEquals("Payment refused", ShadowToast.getTextOfLatestToast())
        // Scanning resumes after exactly 1500 ms: at 1499 ms the gate is still closed, and one
        // more millisecond opens it.
        idleFor(1499)
        assertFalse(scanner.permissionRequested)
        idleFor(1)
        assertTrue(scanner.permissionRequested)
    }

    @Test
    fun deniedOrEmptyPermissionResultTellsThePageAndCloses() {
        // A denial and an empty grants array must both end the same way, and each runs in its own
        // new scanner.
        for (grants in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), intArrayOf())) {
            val scanner = page.openScanner()
            // The camera is never granted in this test, so the scanner asks for it on start with
            // request code 1001.
            assertEquals(1001, shadowOf(scanner).lastRequestedPermission.requestCode)
            // Evaluating an empty script resets page.heard, so the next check cannot pass on the
            // previous loop's call.
            page.main.webView.evaluateJavascript("", null)
            scanner.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA), grants)
            assertEquals("receiveNoCameraPermission()", page.heard)
            assertTrue(scanner.isFinishing)
        }
    }

    @Test
    fun lightButtonTogglesTheTorchAndDestroyTurnsItOff() {
        grantCamera()
        val scanner = page.openScanner()
        // Runs the posted camera binding so that scanner.camera is set.
        idleFor(0)
        val torch = scanner.camera!!.cameraInfo.torchState
        scanner.ivLight.performClick()
        assertEquals(TorchState.ON, torch.value)
        assertTrue(scanner.ivLight.isSelected)
        scanner.ivLight.performClick()
        assertEquals(TorchState.OFF, torch.value)
        assertFalse(scanner.ivLight.isSelected)
        // The torch is on again but the button's selected flag is cleared by hand, so after pause
        // and resume the flag must match the torch and not keep the cleared value.
        scanner.ivLight.performClick()
        scanner.ivLight.isSelected = false
        page.pauseAndResume(scanner)
        assertTrue(scanner.ivLight.isSelected)
        // Destroying the scanner must switch the torch off.
        page.close()
        assertEquals(TorchState.OFF, torch.value)
    }

    @Test
    fun backButtonAndSystemBackTellThePageAndClose() {
        val scanner = page.openScanner()
        scanner.findViewById<ImageView>(R.id.iv_back).performClick()
        assertEquals("receiveOnBackPressed()", page.heard)
        assertTrue(scanner.isFinishing)
        val second = page.openScanner()
        // Resets page.heard so the system back call is checked on its own.
        page.main.webView.evaluateJavascript("", null)
        second.onBackPressed()
        assertEquals("receiveOnBackPressed()", page.heard)
        assertTrue(second.isFinishing)
    }

    @Test
    fun analyzerClosesFramesUnreadInsideOneSecondAndRefusesOtherFormats() {
        val scanner = page.openScanner()
        // A 4 by 4 NV21 frame holds 16 luma bytes plus 8 interleaved chroma bytes, which makes 24.
        val frame = FrameImage(ImageFormat.NV21, 4, 4, ByteArray(24))
        var closed = false
        // A timestamp of now means the frame comes within a second of the last read, so the
        // analyzer closes it without reading.
        scanner.timestamp = System.currentTimeMillis()
        scanner.cameraManager.analyzer.analyze(SettableImageProxy(frame, 0) { closed = true })
        assertTrue(closed)
        // With the timestamp cleared the frame is read, and NV21 must be refused with
        // IllegalArgumentException.
        scanner.timestamp = 0
        assertThrows(IllegalArgumentException::class.java) {
            scanner.cameraManager.analyzer.analyze(SettableImageProxy(frame, 0) {})
        }
    }

    @Test
    fun analyzerReadsAYuvFrameFromItsFirstPlane() {
        val code = qrCode("PAY-YUV")
        // Index it maps to column it % 240 and row it / 240, so index 241 is column 1 of row 1. A
        // dark module becomes byte 0 and a light one becomes -1 (0xFF).
        val luma = ByteArray(240 * 240) { if (code[it % 240, it / 240]) 0 else -1 }
        // The frame carries a rotation of 90, and the code must still be read from its single luma
        // plane.
        page.openScanner().cameraManager.analyzer.analyze(SettableImageProxy(FrameImage(ImageFormat.YUV_420_888, 240, 240, luma), 90) {})
        waitFor { page.heard == "receiveScanResult(\"PAY-YUV\")" }
    }

    /**
     * Answers the pick request with the file's URI and RESULT_OK, as a gallery would.
     */
    private fun pick(scanner: ScanActivity, picture: java.io.File) {
        scanner.findViewById<ImageView>(R.id.iv_album).performClick()
        val pick = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.data)
        assertEquals(10010, pick.requestCode)
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Handling the picked picture closes the gate while the picture is being read.
        assertFalse(scanner.permissionRequested)
    }

    @Test
    fun albumButtonPicksAPictureWhoseCodeReachesThePage() {
        val scanner = page.openScanner()
        pick(scanner, jpeg(qrCode("PAY-PIC")))
        waitFor { page.heard == "receiveScanResult(\"PAY-PIC\")" }
        assertTrue(scanner.waitDialog!!.isShowing)
    }

    @Test
    fun pickedPictureWithoutACodeOrUnreadableSaysSoAndScanningResumes() {
        val scanner = page.openScanner()
        // A .jpg file holding text cannot be decoded, so the read step gets no bitmap and treats
        // the picture as one without a code.
        val unreadable = java.io.File.createTempFile("picture", ".jpg").apply { writeText("no picture"); deleteOnExit() }
        for (picture in listOf(jpeg(null), unreadable)) {
            // The reset makes waitFor wait for this picture's toast, not for one left over from
            // the previous loop.
            ShadowToast.reset()
            pick(scanner, picture)
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(scanner.getString(R.string.no_code_found), ShadowToast.getTextOfLatestToast())
            assertTrue(scanner.permissionRequested)
        }
    }

    @Test
    fun scanLineMovesWithOneAnimatorUntilDestroy() {
        val scanner = page.openScanner()
        // After a second of animation the scan line must have moved down from its start.
        idleFor(1000)
        assertTrue(scanner.scanLine.translationY > 0)
        // The count is taken once the scan animator is running, so the two pause and resume cycles
        // may add only one animation between them.
        val before = AnimationHandler.getAnimationCount()
        page.pauseAndResume(scanner)
        page.pauseAndResume(scanner)
        assertEquals(before + 1, AnimationHandler.getAnimationCount())
        // Destroying the scanner must bring the count back to what it was before the cycles.
        page.close()
        assertEquals(before, AnimationHandler.getAnimationCount())
    }
}
