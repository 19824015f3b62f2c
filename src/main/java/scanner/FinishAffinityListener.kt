/*
 * On any dialog button, closes the given MainActivity and all activities beneath it sharing its
 * affinity.
 */
package scanner

import android.content.DialogInterface
import com.pelmebex.pay.activity.MainActivity

class FinishAffinityListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog : DialogInterface, which : Int) {
        activity.finishAffinity()
    }
}
