package androidx.camera.core.impl

import com.pelmebex.pay.activity.ScanActivity

/**
 * Posted after a failed request has been shown ([kind] 3): the scanner [target] opens its analysis
 * gate again, so scanning resumes.
 */
class ResumeScan(private val kind: Int, private val target: Any?) : Runnable {

  override fun run() {
    (target as ScanActivity).permissionRequested = true
  }

}
