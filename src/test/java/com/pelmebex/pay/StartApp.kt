/*
 * Builds and shows the activity that the manifest names as launcher, then prints that class's name
 * and the URL its web view last loaded. It makes no assertions, so it only reports what the app
 * opens into.
 */
package com.pelmebex.pay

import android.app.Activity
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app in its host here, outside the test run: Robolectric launches the manifest's launcher. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val page = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        println("${launcher.simpleName} shows $page")
    }
}
