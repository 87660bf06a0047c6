/*
 * Reacts to two smart-device broadcasts for the door bell screen: a data-point acknowledgement and
 * a data-point push from a device. In both paths only property id 1600006 matters. An
 * acknowledgement that contains it sets the activity's unlockAcked flag, which the unlock timeout
 * runnable checks, and triggers a door lock request. A push triggers the request only when it
 * comes from the activity's own device, matched by din and product id, and only while the circle
 * unlock view is not in STATE_UNLOCKING.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.av.CircleUnlockView;
import com.tencent.device.av.VisualDoorBellActivity;
import com.tencent.qphone.base.util.QLog;

/**
 * Broadcast receiver for door bell related events
 */
public class DoorBellEventReceiver extends BroadcastReceiver {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    public DoorBellEventReceiver(VisualDoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("SmartDevice_ReceiveDPACKMsg")) {
            Parcelable[] parcels = intent.getExtras().getParcelableArray("dataPointArray");
            // A missing or empty array only logs at color level and changes no state.
            if (parcels == null || parcels.length == 0) {
                if (QLog.isColorLevel()) {
                    QLog.d("smartdevice::av.video_activity", 2, "dp is null in ReceiveDPACKMsg");
                }
            } else {
                for (Parcelable parcel : parcels) {
                    if (parcel == null) {
                        continue;
                    }
                    // Each non-null element is cast to DataPoint, and every match sets the flag
                    // and sends a request, so an array holding two 1600006 entries sends two
                    // requests.
                    if (((DataPoint)parcel).mProperityId == 1600006) {
                        activity.unlockAcked = true;
                        VisualDoorBellActivity.triggerDoorLockRequest(activity);
                    }
                }
            }
        } else {
            // 设备上报
            if (intent.getAction().equalsIgnoreCase("On_DpNotify_Push")) {
                // Missing extras default to 0, so a push without din or productid goes on only if
                // the activity's device also has 0 for that value.
                int productId = intent.getIntExtra("productid", 0);
                long deviceDinNumber = intent.getLongExtra("din", 0);
                intent.getStringExtra("extras");
                int[] dps = intent.getIntArrayExtra("pids");
                // A push for any other device reaches the empty branch and is ignored.
                if ((deviceDinNumber != activity.deviceInfo.din) || (productId != activity.deviceInfo.productId)) {
                } else {
                    if ((dps == null) || (dps.length == 0)) {
                        return;
                    }
                    if (QLog.isColorLevel()) {
                        QLog.d("smartdevice::av.video_activity", 2, "dp is from OnDataPointPush in VisulDoorBellActivity");
                    }
                    int i = 0;
                    // Scans pids for 1600006 and stops at the first match found while the view is
                    // not unlocking, so at most one request is sent per push. A match found while
                    // the view is unlocking is passed over and the scan goes on, so pids {1600006,
                    // 1600006} received mid-unlock send nothing.
                    while (i < dps.length) {
                        int dp = Integer.valueOf(dps[i]).intValue();
                        if (dp != 1600006) {
                            i += 1;
                            continue;
                        }
                        if (VisualDoorBellActivity.getCircleUnlockView(activity).getCurrentState() != CircleUnlockView.STATE_UNLOCKING)
                        {
                            VisualDoorBellActivity.triggerDoorLockRequest(activity);

                            break;
                        }
                        i++;
                    }
                }
            }
        }
    }
}
