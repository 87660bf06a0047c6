/*
 * Runnable that ScanProgressTask runs on the UI thread; it passes the static sDeviceScanResultData
 * to the scan activity's handleScanResult.
 */
package unnamed;

import com.tencent.device.JNICallCenter.TencentIMEngine;

class ScanResultRunnable implements Runnable {
    final ScanProgressTask task;

    ScanResultRunnable(ScanProgressTask scanProgressTask) {
        this.task = scanProgressTask;
    }

    @Override
    public void run() {
        this.task.activity.handleScanResult(TencentIMEngine.sDeviceScanResultData);
    }
}
