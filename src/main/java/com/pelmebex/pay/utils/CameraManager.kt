package com.pelmebex.pay.utils

import androidx.camera.view.PreviewView
import com.pelmebex.pay.activity.ScanActivity
import scanner.ScanBarcodeAnalyzer

/**
 * What the scanner binds to its camera: the view that shows the preview and the analyzer that
 * reads the frames.
 */
class CameraManager(scanActivity: ScanActivity, val previewView: PreviewView) {
    val analyzer = ScanBarcodeAnalyzer(scanActivity, 0)
}
