/*
 * Broadcast receiver that acts only on a scan-results-available intent. It appends the
 * WifiManager's current scan results to the helper's scan result list, then notifies the helper's
 * scan-finish listener if one is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.tencent.device.utils.WifiDeviceBindHelper;

import java.util.List;

/**
 * 扫描WIFI热点  
 *
 */
public class WifiScanResultReceiver extends BroadcastReceiver{
	final WifiDeviceBindHelper helper;
	private WifiScanResultReceiver(WifiDeviceBindHelper helper) {
		this.helper = helper;
	}
	public WifiScanResultReceiver(WifiDeviceBindHelper helper ,WifiInfoEntityComparator wifiPriorityReverseComparator) {
		this(helper);
	}
	 @Override
	public void onReceive(Context context, Intent intent) {
	    if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
	    	// 获取扫描结果  
	    	List<ScanResult> results = WifiDeviceBindHelper.getWifiManager(helper).getScanResults();
	        if (results != null){
	        	// Results are added after the earlier ones rather than replacing them, so the
	        	// helper's list keeps growing across scans unless something clears it.
	        	WifiDeviceBindHelper.getScanResultList(helper).addAll(results);
	        	results.clear();
	        }
	        // The listener is notified even when getScanResults returned null.
	        if(WifiDeviceBindHelper.getScanFinishListener(helper) != null) {
	        	WifiDeviceBindHelper.getScanFinishListener(helper).onScanFinished();
	        }
	     }
	}
}
