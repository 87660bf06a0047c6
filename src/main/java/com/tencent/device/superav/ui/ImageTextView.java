/*
 * Vertical layout that builds an icon above a caption in code and turns its own clicks into
 * debounced OutClickListener callbacks. The constructor registers the view as its own click
 * listener. Callers therefore use setOutClickListener, because setOnClickListener would replace
 * the debounce.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.superav.util.CommonUtil;

public class ImageTextView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView textView;
    private OutClickListener outClickListener;
    private long lastClickTime;

    public ImageTextView(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
        initView(context);
        setOnClickListener(this);
    }

    /**
     * Both children wrap their content and are centred horizontally. The caption gets a top margin
     * from CommonUtil.b and a text size of 12.4 scaled pixels.
     */
    protected void initView(Context context) {
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(params);
        super.addView(iconView);
        textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = CommonUtil.b(context, 7.0F);
        textView.setLayoutParams(textParams);
        textView.setTextSize(12.4f);
        super.addView(textView);
    }


    /* 防止在短时间内连续点击两次 */
    @Override
    public void onClick(View view) {
        // Dropped clicks leave lastClickTime unchanged, so the window counts from the last
        // accepted click. For example, if a click is accepted at 1000 ms, a click at 1500 (diff
        // 500) is dropped and one at 1900 (diff 900) fires. A diff of zero or less, such as after
        // the clock moves back, is accepted. The first click passes because lastClickTime starts
        // at 0.
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastClickTime;// 时间差
        if (diff > 0 && diff < 800) {// 当时间差大于800毫秒 点击才有效
        } else {
            lastClickTime = curTime;
            if (outClickListener != null) {
                outClickListener.onOutClick(view);
            }
        }

    }

    /**
     * Passing null clears the listener, so clicks are still debounced but reach no callback.
     */
    public void setOutClickListener(OutClickListener outClickListener) {
        this.outClickListener = outClickListener;

    }

    public interface OutClickListener {
        void onOutClick(View view);
    }

}
