/*
 * Tests the main activity and its page bridge under Robolectric: the launcher and web view setup,
 * the JavaScript interface that opens and closes the scanner and the settings page, the scanner
 * events relayed back to the page, and the back key. JUnit makes a new instance per test, so each
 * test builds its own Page and main activity. The @After step closes that Page, so no activity or
 * camera property carries over into the next test.
 */
package com.pelmebex.pay

import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import android.view.KeyEvent
import com.pelmebex.pay.activity.MainActivity
import com.pelmebex.pay.activity.ScanActivity
import com.pelmebex.pay.data.ScanEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val page = Page()

    /**
     * Page.close clears the camera picture property and closes every activity controller it
     * started, in start order.
     */
    @After
    fun close() = page.close()

    @Test
    fun startLoadsTheLoginPageWithTheInterface() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        assertTrue(MainApplication.instance === app)
        assertTrue(page.main.webView.settings.javaScriptEnabled)
        // Robolectric's shadow records the URL handed to the web view; the login page must be what
        // it loads at start.
        assertEquals("https://app.example/login", shadowOf(page.main.webView).lastLoadedUrl)
    }

    @Test
    fun pageOpensTheScanner() {
        page.android.openScanActivity()
        // The bridge starts the scanner for a result, and the test fixes its request code at 100.
        val started = shadowOf(page.main).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        assertEquals(100, started.requestCode)
    }

    @Test
    fun pageClosesTheScanner() {
        val scanner = page.openScanner()
        // The scanner opened through openScanner must be finishing after the page asks the bridge
        // to close it.
        page.android.closeScanActivity()
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun pageOpensTheAppSettings() {
        page.android.openSettingPage()
        val started = shadowOf(page.main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:com.pelmebex.pay", started.dataString)
    }

    @Test
    fun pageHearsTheScannerEvents() {
        // The quotes in the text must reach the page escaped: say "hi" is sent as
        // receiveScanResult("say \"hi\""), so the JavaScript string literal stays intact.
        EventBus.getDefault().post(ScanEvent.ScanResult("say \"hi\""))
        assertEquals("receiveScanResult(\"say \\\"hi\\\"\")", page.heard)
        EventBus.getDefault().post(ScanEvent.NoCameraPermission)
        assertEquals("receiveNoCameraPermission()", page.heard)
        EventBus.getDefault().post(ScanEvent.OnBackPressed)
        assertEquals("receiveOnBackPressed()", page.heard)
    }

    @Test
    fun backWalksTheHistoryThenAsksBeforeExiting() {
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // While the web view has history, back is consumed by exactly one goBack call and no exit
        // dialog opens.
        shadowOf(page.main.webView).setCanGoBack(true)
        assertTrue(page.main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, shadowOf(page.main.webView).goBackInvocations)
        assertEquals(null, ShadowAlertDialog.getLatestDialog())

        // With no history left, back opens the exit confirmation instead.
        shadowOf(page.main.webView).setCanGoBack(false)

        // Presses back, checks that the dialog shows the exit text, clicks the given button, then
        // idles the main looper until the dialog has closed.
        fun answerExit(button: Int) {
            page.main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            val exit = ShadowAlertDialog.getLatestDialog() as AlertDialog
            assertEquals(page.main.getString(R.string.app_exit_desc), shadowOf(exit).message)
            exit.getButton(button).performClick()
            waitFor { !exit.isShowing }
        }
        // The negative answer keeps the main activity running; the positive one finishes it.
        answerExit(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(page.main.isFinishing)
        answerExit(DialogInterface.BUTTON_POSITIVE)
        assertTrue(page.main.isFinishing)
    }
}
