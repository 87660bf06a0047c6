/*
 * Friend picker for choosing the target of a device transfer. The constructor builds the
 * binder-list helper, the transfer receiver and the title-bar click listener. onCreate registers
 * the receiver, shows a progress dialog and starts fetching the device's binders with a
 * FriendListCallback. The static handleFriendList is the entry that filters and shows the result.
 * Only binders with role 0 are offered, and at most one can be chosen.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.tencent.device.datamodel.DeviceBinderListHelper;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.TransferReceiver;
import unnamed.FriendListCallback;
import unnamed.TransferClickListener;

/**
 * 转移设备时选择好友的界面
 */
public class DeviceTransferFriendActivity extends DeviceAuthorityChooser {
    protected static final String TAG = "DeviceTransferFriendActivity";

    private DeviceBinderListHelper binderListHelper;
    private QQProgressDialog progressDialog;
    BroadcastReceiver transferReceiver;
    View.OnClickListener clickListener;

    public DeviceTransferFriendActivity() {
        binderListHelper = new DeviceBinderListHelper();
        transferReceiver = new TransferReceiver(this);
        clickListener = new TransferClickListener(this);
    }

    public static void handleFriendList(DeviceTransferFriendActivity activity, int retCode, boolean fromCache, ArrayList friendList) {
        activity.handleFriendList(retCode, fromCache, friendList);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("On_Device_Transfer_Request");
        registerReceiver(this.transferReceiver, filter);

        this.progressDialog = new QQProgressDialog(this, getTitleBarHeight());
        this.progressDialog.setTipsText(super.getResources().getString(2131367871));
        this.progressDialog.show();
        // deviceId comes from the parent class; a non-numeric value throws here.
        this.binderListHelper.init(this, this.appInterface, Long.parseLong(this.deviceId));
        this.binderListHelper.startFetch(new FriendListCallback(this));
    }

    private void handleFriendList(int retCode, boolean fromCache, ArrayList friendList) {
        // The dialog doubles as a once-only flag: the first result dismisses and nulls it, so any
        // later result is ignored.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;

            if (retCode != 0) {
                ToastUtil.getInstance().showToast(2131362815);
            } else {
                // Entries are removed in place through the iterator, so the caller's list itself
                // is filtered; for example, roles [0, 1, 0] leave two friends.
                for (Iterator it = friendList.iterator(); it.hasNext(); ) {
                    Friend friend = (Friend) it.next();
                    // Only friends with role 0 are kept as transfer targets.
                    if (friend.role != 0) {
                        it.remove();
                    }
                }

                // An empty list after filtering shows a toast and sets no buddies.
                if (friendList.isEmpty()) {
                    ToastUtil.getInstance().showToast(2131362818);
                } else {
                    setBuddies(friendList);
                    this.friendListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
        // Title and both title-bar buttons are set on every start, and both buttons share one
        // listener.
        setTitle(2131368222);

        setLeftButton(2131365853, this.clickListener);
        setRightButton(2131362811, this.clickListener);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Registered unconditionally in onCreate, so it is unregistered here without a check.
        unregisterReceiver(this.transferReceiver);

        if (this.binderListHelper != null) {
            this.binderListHelper.release();
            this.binderListHelper = null;
        }
    }

    @Override
    protected int getMaxSelectCount() {
        // At most one friend can be chosen as the transfer target.
        return 1;
    }

    @Override
    protected boolean isCheckable() {
        return false;
    }
}
