/*
 * A transparent, undimmed, non-cancelable wait dialog whose iv_rain image spins while it is shown.
 * show starts the spin only after the window appears, and is skipped for a finishing or destroyed
 * Activity; dismiss and detaching cancel it.
 */
package com.pelmebex.pay.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView
import com.pelmebex.pay.R

class WaitDialog(context: Context) : Dialog(context) {
    /**
     * Stays null if the layout has no iv_rain, making every start and cancel a no-op.
     */
    private var rotationAnimator: ObjectAnimator? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wait)

        // 애니메이션 설정
        val ivRain = findViewById<ImageView>(R.id.iv_rain)
        ivRain?.let {
            rotationAnimator = ObjectAnimator.ofFloat(
                it,
                "rotation",
                0f,
                360f
            ).apply {
                // One 0 to 360 degree turn every 2000 ms, restarting from 0 without end.
                duration = 2000L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
        }

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0f)
        }

        // Back and outside touches cannot close it, so callers must dismiss it.
        setCancelable(false)
    }

    override fun show() {
        // Activity가 유효한 상태일 때만 다이얼로그 표시
        val currentActivity = context as? Activity
        // If the context is not an Activity, both checks are false and the dialog shows.
        if (currentActivity?.isFinishing == true || currentActivity?.isDestroyed == true) {
            return
        }

        super.show()
        rotationAnimator?.start()
    }

    override fun dismiss() {
        super.dismiss()
        rotationAnimator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator?.cancel()
        // A later show then displays a still image, since nothing recreates the animator.
        rotationAnimator = null
    }
}
