// Stand-in for CameraX's ContextUtil.
package androidx.camera.core.impl.utils

import android.content.Context

object ContextUtil {
    /** The application context of [context]. */
    fun a(context: Context): Context = context.applicationContext
}
