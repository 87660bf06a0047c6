/*
 * Resolves the device from its din with TencentIMEngine and closes at once when it is unknown.
 * Otherwise onCreate builds the views, loads the head on a worker thread, listens for limit
 * changes and starts the binder list fetch, whose results reach handleBinderList. handleBinderList
 * replaces friendList and refreshes the member count and add button. Adding members runs through
 * onClick, the member picker and onActivityResult, which sends one add_authorize_member request
 * for all chosen uins. onDestroy undoes the fetch, the receiver and the pending handler posts.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datamodel.DeviceBinderListHelper;
import com.tencent.device.datamodel.DeviceBinderListStorage$BinderInfo;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.activity.selectmember.ResultRecord;
import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.ToastUtil;

import java.util.ArrayList;

import unnamed.AddMemberResultObserver;
import unnamed.BinderListAdapter;
import unnamed.BinderListListener;
import unnamed.FetchBinderLimitReceiver;
import unnamed.HardwareActivityHandler;
import unnamed.LoadHeadBitmapTask;
import unnamed.NotifyDataSetChangedTask;

/**
 * The device's member (share) page. Opened with the extras appid, device_id (the device din),
 * device_name and share_limit_count. It shows the device head and the people the device is shared
 * with (the cached binder list first, then the engine's), and lets the user add members, at most
 * share_limit_count of them; On_Fetch_Binder_limit brings a new limit.
 */
public class SmartHardwareActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener
{
    static final String TAG = "SmartHardwareActivity";
    // The limit when the opener gives none, as the light app's share entry falls back to.
    static final int DEFAULT_SHARE_LIMIT = 20;
    /**
     * Matches the member picker's answer in onActivityResult.
     */
    static final int REQUEST_ADD_MEMBER = 10001;

    public DeviceInfo deviceInfo;
    // The device's product id, which its head image is kept under.
    public int deviceId;
    /**
     * The binder entries shown; its size is the member count checked against the share limit.
     */
    public ArrayList friendList = new ArrayList();
    /**
     * The ResultRecords of the last non-empty picker result.
     */
    public ArrayList selectedMembers = new ArrayList();
    public BaseAdapter adapter;
    public ImageView headView;

    String appId;
    String deviceName;
    private Handler handler;
    private TextView memberCountView;
    private Button addMemberButton;
    private DeviceBinderListHelper binderListHelper;
    private FetchBinderLimitReceiver limitReceiver;

    public static Handler getHandler(SmartHardwareActivity activity)
    {
        return activity.handler;
    }

    public static int getShareLimitCount(SmartHardwareActivity activity)
    {
        // Read from the intent on every call, not cached. A missing, zero or negative extra gives
        // 20; share_limit_count 5 gives 5.
        int limit = activity.getIntent().getIntExtra("share_limit_count", 0);
        return limit > 0 ? limit : DEFAULT_SHARE_LIMIT;
    }

    public static DeviceBinderListStorage$BinderInfo buildBinderInfo(Friend friend)
    {
        DeviceBinderListStorage$BinderInfo binderInfo = new DeviceBinderListStorage$BinderInfo();
        // A uin that is not a decimal number throws NumberFormatException, which is not caught
        // here.
        binderInfo.uin = Long.parseLong(friend.uin);
        binderInfo.role = friend.role;
        return binderInfo;
    }

    /**
     * The binder list from the cache or the engine; a failed fetch keeps what is shown.
     */
    public static void handleBinderList(SmartHardwareActivity activity, int errorCode, boolean fromCache, ArrayList binderList)
    {
        // A null list counts as a failure even with errorCode 0, and the toast then shows code 0.
        if (errorCode != 0 || binderList == null)
        {
            ToastUtil.getInstance().showToast(String.format(activity.getString(R.string.hardware_member_list_failed), errorCode));
            return;
        }
        // Replaces the list rather than merging, so members missing from the new list disappear.
        activity.friendList.clear();
        activity.friendList.addAll(binderList);
        // The adapter notification is posted to the activity's handler instead of running inline.
        activity.handler.post(new NotifyDataSetChangedTask(activity));
        refreshView(activity);
    }

    /**
     * The member count against the limit; adding is possible only below the limit.
     */
    public static void refreshView(SmartHardwareActivity activity)
    {
        int limit = getShareLimitCount(activity);
        int count = activity.friendList.size();
        activity.memberCountView.setText(String.format(activity.getString(R.string.hardware_member_count), count, limit));
        // With limit 20, 19 members leaves the button enabled and 20 disables it.
        activity.addMemberButton.setEnabled(count < limit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_smart_hardware);
        Intent intent = getIntent();
        this.appId = intent.getStringExtra("appid");
        this.deviceName = intent.getStringExtra("device_name");
        // Stays 0 when the extra is missing (parseLong(null) throws) or not a number; 0 counts as
        // no device.
        long din = 0L;
        try
        {
            din = Long.parseLong(intent.getStringExtra("device_id"));
        }
        catch (Exception e)
        {
            // no usable din: handled below
        }
        this.deviceInfo = din != 0L ? TencentIMEngine.getDeviceInfoByDin(din) : null;
        if (this.deviceInfo == null)
        {
            ToastUtil.getInstance().showToast(getString(R.string.hardware_device_unknown));
            // Returning right after finish keeps the rest of onCreate from touching a null
            // deviceInfo. The handler, receiver and helper then stay null, which onDestroy allows
            // for.
            finish();
            return;
        }
        this.deviceId = this.deviceInfo.productId;
        if (TextUtils.isEmpty(this.deviceName))
            this.deviceName = TencentIMEngine.getDisplayName(this.deviceInfo);
        setTitle(R.string.hardware_title);

        // Must exist before startFetch, because handleBinderList posts to it.
        this.handler = new HardwareActivityHandler(this);
        this.headView = (ImageView) findViewById(R.id.hardware_head);
        ((TextView) findViewById(R.id.hardware_device_name)).setText(this.deviceName);
        this.memberCountView = (TextView) findViewById(R.id.hardware_member_count);
        this.addMemberButton = (Button) findViewById(R.id.hardware_add_member);
        this.addMemberButton.setOnClickListener(this);
        this.adapter = new BinderListAdapter(this);
        ((ListView) findViewById(R.id.hardware_member_list)).setAdapter(this.adapter);
        // Shows 0 members against the limit until a binder list arrives.
        refreshView(this);

        // The head bitmap is loaded off the main thread.
        ThreadManager.executeOnSubThread(new LoadHeadBitmapTask(this));

        this.limitReceiver = new FetchBinderLimitReceiver(this);
        // Registered only here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(this.limitReceiver, new IntentFilter("On_Fetch_Binder_limit"));

        this.binderListHelper = new DeviceBinderListHelper();
        // init must precede startFetch; the helper fetches for this device's din.
        this.binderListHelper.init(this, this.appInterface, this.deviceInfo.din);
        this.binderListHelper.startFetch(new BinderListListener(this));
    }

    @Override
    protected void onDestroy()
    {
        // Null checks cover the early finish in onCreate, where these were never set.
        if (this.binderListHelper != null)
            this.binderListHelper.release();
        if (this.limitReceiver != null)
            unregisterReceiver(this.limitReceiver);
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() != R.id.hardware_add_member)
            return;
        // Free places left: limit 20 with 18 members gives 2, which becomes the picker's maximum;
        // 0 or less only shows the limit toast.
        int room = getShareLimitCount(this) - this.friendList.size();
        if (room <= 0)
        {
            ToastUtil.getInstance().showToast(String.format(getString(R.string.hardware_member_limit), getShareLimitCount(this)));
            return;
        }
        // The host's member picker answers with the chosen members as "result_set".
        Intent intent = new Intent(getOutActivity(), SelectMemberActivity.class);
        // The signed-in account is left out of the picker.
        intent.putExtra("param_show_myself", false);
        intent.putExtra("param_max", room);
        startActivityForResult(intent, REQUEST_ADD_MEMBER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data is checked, not resultCode; a cancelled picker normally returns no data and
        // ends here.
        if (requestCode != REQUEST_ADD_MEMBER || data == null)
            return;
        ArrayList resultSet = data.getParcelableArrayListExtra("result_set");
        if (resultSet == null || resultSet.isEmpty())
            return;
        this.selectedMembers = resultSet;
        // Joins the chosen uins with commas, e.g. "111,222", for the request's bindlist.
        StringBuilder bindList = new StringBuilder();
        for (int i = 0; i < resultSet.size(); i++)
        {
            if (i > 0)
                bindList.append(",");
            bindList.append(((ResultRecord) resultSet.get(i)).uin);
        }
        // The progress dialog is the base activity's field, shown while the request runs.
        this.progressDialog = new QQProgressDialog(this, getTitleBarHeight());
        this.progressDialog.setTipsText(getString(R.string.hardware_adding_member));
        this.progressDialog.show();
        // The request names the device din, the app id, the new members and the acting account.
        Bundle bundle = new Bundle();
        bundle.putString("din", String.valueOf(this.deviceInfo.din));
        bundle.putString("appid", this.appId);
        bundle.putString("bindlist", bindList.toString());
        bundle.putString("uin", this.appInterface.getCurrentAccountUin());
        SmartDeviceUtil.sendRequest("add_authorize_member", bundle, this.appInterface, new AddMemberResultObserver(this));
    }
}
