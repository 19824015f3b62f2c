// Stand-in for CameraX's PreviewView: a plain view; the stand-in camera shows nothing on it.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
