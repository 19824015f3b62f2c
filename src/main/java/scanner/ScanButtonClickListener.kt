/*
 * Handles the scan screen's buttons, chosen by mode: 0 opens the gallery picker for a result, 1
 * posts OnBackPressed and closes the screen, and any other value toggles the torch.
 */
package scanner

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.pelmebex.pay.activity.ScanActivity
import com.pelmebex.pay.data.ScanEvent
import org.greenrobot.eventbus.EventBus

class ScanButtonClickListener(
    private val scanActivity: ScanActivity,
    private val mode: Int
) : View.OnClickListener {

    companion object {
        /**
         * Sent with the picker intent; the picked image comes back to ScanActivity under this
         * code.
         */
        const val REQUEST_CODE_ALBUM = 10010
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                scanActivity.startActivityForResult(
                    // 사용자의 이미지를 가져오기 위해 사용하는 엑티비티(갤러리, 사진첩 등)
                    Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ),  // 값을 반환받기 위해 사용
                    REQUEST_CODE_ALBUM
                )
            }
            1 -> {
                // The event is posted before finish is called.
                EventBus.getDefault().post(ScanEvent.OnBackPressed)
                scanActivity.finish()
            }
            else -> {
                // 플래시
                scanActivity.camera?.run {
                    // Skipped when no camera is bound; the flag, the torch through cameraControl,
                    // and ivLight's selected state flip together.
                    scanActivity.torchOn = !scanActivity.torchOn
                    cameraControl?.enableTorch(scanActivity.torchOn)
                    scanActivity.ivLight.isSelected = scanActivity.torchOn
                }
            }
        }
    }

}
