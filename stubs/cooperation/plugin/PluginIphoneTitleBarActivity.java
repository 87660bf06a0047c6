// Stand-in for the host app's plug-in activity with an iPhone-style title bar: a plain Activity whose
// content sits below a title bar built in code (a left "back" text and the centred title).
package cooperation.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

public class PluginIphoneTitleBarActivity extends Activity {
    // The host's immersive wrapper layout is not part of this stand-in, so subclasses take the plain path.
    protected boolean needImmersive = false;
    protected float density;

    private LinearLayout titleBar;
    private TextView centerView;
    private FrameLayout contentFrame;
    private int titleBarHeight;

    public AppRuntime getAppRuntime() {
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        return app == null ? null : app.getRuntime();
    }

    // The layout goes below the title bar, which stays hidden until initTitleBar.
    @Override
    public void setContentView(int layoutResID) {
        ensureFrame();
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
    }

    protected void setMainContentView(View view) {
        ensureFrame();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        contentFrame.removeAllViews();
        contentFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initTitleBar(Intent intent) {
        ensureFrame();
        centerView.setText(getTitle());
        titleBar.setVisibility(View.VISIBLE);
    }

    // 0 while the title bar is hidden.
    public int getTitleBarHeight() {
        return titleBar != null && titleBar.getVisibility() == View.VISIBLE ? titleBarHeight : 0;
    }

    // The title bar's right button: a text (string resource) that runs the listener.
    public void setTitleBarButton(int textResId, View.OnClickListener listener) {
        ensureFrame();
        TextView rightView = new TextView(this);
        rightView.setText(textResId);
        rightView.setTextColor(Color.WHITE);
        rightView.setOnClickListener(listener);
        titleBar.addView(rightView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // The title bar's back text calls this; it closes the activity.
    protected boolean handleBackEvent() {
        finish();
        return true;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (centerView != null) {
            centerView.setText(title);
        }
    }

    private void ensureFrame() {
        if (contentFrame != null) {
            return;
        }
        titleBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setVisibility(View.GONE);
        TextView leftView = new TextView(this);
        leftView.setText("返回");
        leftView.setTextColor(Color.WHITE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackEvent();
            }
        });
        centerView = new TextView(this);
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextColor(Color.WHITE);
        titleBar.setBackgroundColor(Color.parseColor("#259ade"));
        int pad = titleBarHeight / 4;
        titleBar.setPadding(pad, 0, pad, 0);
        titleBar.addView(leftView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(centerView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));

        contentFrame = new FrameLayout(this);
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }
}
