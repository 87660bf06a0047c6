/*
 * Reads the door status from a CGI reply, stores it on the door bell activity, then asks for door
 * lock data again. A failed call, a non-zero cgiResultCode or a non-zero ret skips parsing but
 * still calls requestDoorLockDataAsync. The status is nested: the first val_list entry of the
 * first list entry holds a string that is itself JSON with a status field.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.av.VisualDoorBellActivity;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * Observer for door status callback from CGI
 */
public class DoorStatusObserver implements BusinessObserver {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    public DoorStatusObserver(VisualDoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(int result, boolean isSuccess, Bundle bundle) {
        if (QLog.isColorLevel()) {
            // The raw bytes are decoded with the platform default charset and are only logged at
            // color level.
            QLog.d("door_status", 2, "door status from cgi: " + new String(bundle.getByteArray("data")));
        }
        if ((!isSuccess) || (bundle.getInt("cgiResultCode", -1) != 0)) {
            VisualDoorBellActivity.requestDoorLockDataAsync(activity);
        } else {
            try {
                JSONObject json = new JSONObject(new String(bundle.getByteArray("data")));
                if (json.optInt("ret", -1) != 0) {
                    VisualDoorBellActivity.requestDoorLockDataAsync(activity);
                } else {
                    // For {"ret":0,"list":[{"val_list":[{"val":"{\"status\":\"2\"}"}]}]} this
                    // chain reaches the entry, val yields {"status":"2"}, and doorState becomes 2.
                    json = json.getJSONArray("list").getJSONObject(0).getJSONArray("val_list").getJSONObject(0);
                    String status = json.optString("val");
                    json = new JSONObject(status);
                    status = json.getString("status");
                    // An empty status leaves doorState as it was and sends no request. Any
                    // exception in parsing also ends handling without a request.
                    if (!TextUtils.isEmpty(status)) {
                        activity.doorState = Integer.parseInt(status);
                        VisualDoorBellActivity.requestDoorLockDataAsync(activity);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
