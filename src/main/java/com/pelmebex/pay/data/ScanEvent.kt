/*
 * Closed set of scan-screen events; scanner code posts ScanResult and OnBackPressed on the default
 * EventBus.
 */
package com.pelmebex.pay.data

sealed class ScanEvent {
    object NoCameraPermission: ScanEvent()
    data class ScanResult(val result: String?): ScanEvent()
    data class RequestFailResult(val result: String?): ScanEvent()
    object CloseScan: ScanEvent()
    object OnBackPressed: ScanEvent()
}
