/*
 * Backs the device search list with one row per DeviceInfo, showing a name, a product icon and a
 * bind button. The list is swapped wholesale, either by setDevices (the caller then calls
 * notifyDataSetChanged) or by addDevices (which clears, copies the array and notifies by itself).
 * getView reuses rows through a ViewHolder kept in the row's tag. It also puts the row's
 * DeviceInfo on the bind button's tag, so the one shared click listener can tell which device was
 * pressed. Drawing a row also starts a product-info fetch for any product the engine does not know
 * yet.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceItemClickListener;

/**
 * 搜索到的设备列表
 */
public class DeviceSearchActivity$DeviceAdapter
        extends BaseAdapter
{
    public final DeviceSearchActivity activity;
    private List devices;
    private Context context;
    /**
     * A single listener instance serves every row's bind button; it finds the device from the
     * button tag that getView sets.
     */
    private View.OnClickListener clickListener = new DeviceItemClickListener(this);

    /**
     * Static accessor that lets listener classes outside this one read the private context.
     */
    public static Context getAdapterContext(DeviceSearchActivity$DeviceAdapter adapter)
    {
        return adapter.context;
    }

    /**
     * items may be null, in which case getCount reports zero until a list is supplied.
     */
    public DeviceSearchActivity$DeviceAdapter(DeviceSearchActivity activity, Context context, List items)
    {
        this.activity = activity;
        this.context = context;
        this.devices = items;
    }

    /**
     * Replaces rather than appends: the list is cleared before the array is copied in, so an empty
     * array leaves an empty list.
     */
    public void addDevices(DeviceInfo[] deviceInfo)
    {
        if (devices == null)
        {
            devices = new ArrayList();
        }
        devices.clear();
        for (int i = 0; i < deviceInfo.length; i++)
        {
            devices.add(deviceInfo[i]);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference and does not notify; updateDeviceList calls
     * notifyDataSetChanged right after this.
     */
    public void setDevices(List newDevices)
    {
        devices = newDevices;
    }

    @Override
    public int getCount()
    {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position)
    {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so an id refers to a different device once the list
        // is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceSearchActivity$ViewHolder holder;
        // Only a new row is inflated and wired; a recycled row brings its holder and its
        // bind-button listener with it.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.device_info, null);

            holder = new DeviceSearchActivity$ViewHolder(activity);
            holder.iconView = (ImageView)convertView.findViewById(R.id.devinfo_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.devinfo_name);
            holder.bindButton = (Button)convertView.findViewById(R.id.bind_btn);
            holder.bindButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DeviceSearchActivity$ViewHolder)convertView.getTag();
        }

        // Prefers the engine's display name and falls back to the raw name field when that is null
        // or empty.
        String deviceName = TencentIMEngine.getDisplayName((DeviceInfo)devices.get(position));
        if (!TextUtils.isEmpty(deviceName))
        {
            holder.nameView.setText(deviceName);
        }
        else
        {
            holder.nameView.setText(((DeviceInfo)devices.get(position)).name);
        }

        int productId = ((DeviceInfo)devices.get(position)).productId;
        Bitmap b = DeviceHeadMgr.getInstance().getDeviceHead(productId);

        // The icon is set only when a head bitmap for this product is already cached.
        if (b != null && holder.iconView != null)
        {
            holder.iconView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), b));
        }

        //如果之前没有获取到该产品的ProductInfo，就尝试获取下
        if (TencentIMEngine.getProductInfo(productId) == null)
        {
            TencentIMEngine.fetchProductInfo(productId);
        }

        // The tag is reset on every call, so a recycled button always points at the device now in
        // that position.
        holder.bindButton.setTag(devices.get(position));

        return convertView;
    }
}
