/*
 * Composite download control that inflates one layout and switches between an idle state, an
 * in-progress state with a progress bar, and a finished state that shows only an icon. Callers
 * call setVideoDownloadStart with the maximum, then setVideoDownloading for each progress value,
 * then setVideoDownloadFinish with a result code. A non-zero code sends the control back to idle
 * through resetState. Clicks and enabled state apply only to the text view, not to the whole
 * frame.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.device.R;

public class DownloadButton extends FrameLayout {

    private LinearLayout downloadLayout;
    private TextView downloadText;
    private ProgressBar progressBar;
    private ImageView finishIcon;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * With a null root, the inflated layout's own layout attributes are not applied, and addView
     * gives it the frame's default parameters. The text and progress bar are looked up inside
     * downloadLayout, so hiding that layout hides both.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_button_layout, null);
        super.addView(view);
        downloadLayout = (LinearLayout) view.findViewById(R.id.download_layout);
        downloadText = (TextView) downloadLayout.findViewById(R.id.download_text);
        progressBar = (ProgressBar) downloadLayout.findViewById(R.id.download_progress);
        finishIcon = (ImageView) view.findViewById(R.id.download_finish);
    }

    public void setVideoDownloadStart(int max) {
        downloadLayout.setVisibility(View.VISIBLE);
        finishIcon.setVisibility(GONE);
        downloadText.setVisibility(VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(max);
    }

    public void setVideoDownloading(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Code 0 counts as success: the text-and-progress layout is hidden and only the finish icon
     * stays visible.
     */
    public void setVideoDownloadFinish(int code) {
        if (code == 0) {
            progressBar.setProgress(100);
            finishIcon.setImageResource(R.drawable.cloud_download_finish);
            finishIcon.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
        } else {
            resetState();
        }
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * In the idle state, max and progress are both 0 and the bar is hidden, so
     * setVideoDownloadStart must run again before progress updates show.
     */
    public void resetState() {
        downloadLayout.setVisibility(View.VISIBLE);
        downloadText.setVisibility(VISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(0);
        progressBar.setVisibility(View.GONE);
        finishIcon.setVisibility(GONE);
    }

    public void setClickLisener(OnClickListener listener) {
        downloadText.setOnClickListener(listener);
    }

    public void setTextStatus(boolean enable, int color) {
        downloadText.setTextColor(color);
        downloadText.setClickable(enable);
        downloadText.setEnabled(enable);
    }

}
