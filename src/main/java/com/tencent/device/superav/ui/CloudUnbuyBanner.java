/*
 * Builds in code a vertical, horizontally centred panel holding an image, a white caption and a
 * button, and shows one entry at a time from the list BannerInfoUtil returns. Each refresh call
 * advances a shared index, so calls in a row cycle through the list. setDeviceInfo must be called
 * before the button does anything: onClick needs the device's din and productId to send a report
 * and to build the page address, and it does nothing while deviceInfo is null.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.superav.model.BannerInfo;
import com.tencent.device.superav.util.BannerInfoUtil;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.utils.SmartDeviceReport;

import java.util.ArrayList;

/**
 * Shown on the cloud page while the device has no cloud storage: one of the storage's selling points
 * (BannerInfoUtil), a new one on each refresh, and a button that opens the purchase page.
 */
public class CloudUnbuyBanner extends LinearLayout implements View.OnClickListener
{
    private final ImageView bannerImage;
    private final TextView bannerText;
    private final Button buyButton;
    private DeviceInfo deviceInfo;
    /**
     * Starts at -1 so that the first refresh lands on index 0; until that first refresh the image
     * and caption stay empty.
     */
    private int bannerIndex = -1;

    public CloudUnbuyBanner(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = CommonUtil.dip2px(context, 20);
        setPadding(pad, pad, pad, pad);

        bannerImage = new ImageView(context);
        addView(bannerImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        bannerText = new TextView(context);
        bannerText.setTextColor(Color.WHITE);
        bannerText.setTextSize(16.0F);
        bannerText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = CommonUtil.dip2px(context, 15);
        addView(bannerText, textParams);

        buyButton = new Button(context);
        buyButton.setText("开通云存储");
        // The banner itself is the listener, and onClick checks the source view so only this
        // button starts the purchase flow.
        buyButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = CommonUtil.dip2px(context, 30);
        addView(buyButton, buttonParams);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Moves on to the next selling point, wrapping round after the last.
     */
    public void refresh()
    {
        ArrayList banners = BannerInfoUtil.getBanners();
        // An empty list leaves the current image, caption and index untouched, and it also keeps
        // the modulo below from dividing by zero.
        if (banners.isEmpty())
        {
            return;
        }
        // Example: with 3 entries, successive calls show 0, 1, 2, 0. If the list shrinks between
        // calls, the index is taken modulo the new size, so it stays in range.
        bannerIndex = (bannerIndex + 1) % banners.size();
        BannerInfo banner = (BannerInfo) banners.get(bannerIndex);
        // bannerId is used as a drawable resource id.
        bannerImage.setImageResource(banner.bannerId);
        bannerText.setText(banner.bannerText);
    }

    @Override
    public void onClick(View v)
    {
        // Taps before setDeviceInfo are ignored, since both the report and the URL read from the
        // device.
        if (v == buyButton && deviceInfo != null)
        {
            // Records the tap, with the device's din and productId, before the web page opens.
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 12, 0, deviceInfo.productId);
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            // The din is appended as a query parameter so the page knows which device the storage
            // is for.
            intent.putExtra(CommonWebViewActivity.URL_KEY, "http://cloud-storage.example/iot/mobile/cloud_storage/index.html?din=" + deviceInfo.din);
            getContext().startActivity(intent);
        }
    }
}
