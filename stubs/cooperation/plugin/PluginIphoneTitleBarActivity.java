// Stand-in for the host app's plug-in activity with an iPhone-style title bar: a plain Activity whose
// content sits below a title bar built in code (a left "back" text and the centred title).
package cooperation.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

public class PluginIphoneTitleBarActivity extends com.tencent.mobileqq.pluginsdk.BasePluginActivity {
    // The host's immersive wrapper layout is not part of this stand-in, so subclasses take the plain path.
    protected boolean needImmersive = false;
    protected float density;

    // The title bar and its centred title, which screens recolour and add their views to.
    protected LinearLayout titleBar;
    protected TextView centerView;
    private FrameLayout contentFrame;
    private int titleBarHeight;

    // The host's title bar views: the left back text, the right text (empty until set) and the right
    // image (hidden until used).
    // They exist once the content view is set.
    public TextView leftView;
    public TextView rightViewText;
    public ImageView rightViewImg;
    // The title bar's message (chat) button, which screens set up and show; hidden until then.
    public ImageView msgButton;
    // The host's placeholder view in the title bar, beside the title, which screens hide; here an empty
    // view that exists once the content view is set.
    public View placeholderView;

    // The host's base activity holds the host runtime as app.
    public AppInterface app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRuntime runtime = getAppRuntime();
        if (runtime instanceof AppInterface) {
            app = (AppInterface) runtime;
        }
    }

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
        initTitleView();
        centerView.setText(getTitle());
        titleBar.setVisibility(View.VISIBLE);
    }

    // In the host a plug-in activity runs inside a proxy activity; here it is its own outer activity.
    public Activity getOutActivity() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    private boolean resumed;

    // True between onResume and onPause, as the host's base activity reports it.
    public boolean isResume() {
        return resumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    // Sets up the title view when the title bar is shown; screens add their own title parts here.
    protected View initTitleView() {
        ensureFrame();
        return centerView;
    }

    // 0 while the title bar is hidden.
    public int getTitleBarHeight() {
        return titleBar != null && titleBar.getVisibility() == View.VISIBLE ? titleBarHeight : 0;
    }

    // Whether the host wraps the screen in its immersive (coloured status bar) layout.
    public void setImmersiveEnabled(boolean enabled) {
        needImmersive = enabled;
    }

    // The host draws the given title view in a software layer.
    public void setLayerType(View view) {
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // The left title button shows the text and runs the listener instead of going back.
    public void setLeftButton(int textResId, View.OnClickListener listener) {
        ensureFrame();
        leftView.setText(textResId);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(listener);
    }

    // The right title text shows the text and runs the listener.
    public void setRightButton(int textResId, View.OnClickListener listener) {
        ensureFrame();
        rightViewText.setText(textResId);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setOnClickListener(listener);
    }

    // The title bar's right button: a text (string resource) that runs the listener.
    public void setTitleBarButton(int textResId, View.OnClickListener listener) {
        setRightButton(textResId, listener);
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
        leftView = new TextView(this);
        // The host's ids of its title bar's left button and right text, which plug-in code compares
        // clicked views against.
        leftView.setId(0x7f09049e);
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
        rightViewText = new TextView(this);
        rightViewText.setId(0x7f0903c3);
        rightViewText.setTextColor(Color.WHITE);
        titleBar.addView(rightViewText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightViewImg = new ImageView(this);
        rightViewImg.setVisibility(View.GONE);
        titleBar.addView(rightViewImg, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeholderView = new View(this);
        titleBar.addView(placeholderView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The host's right area: the message button (hidden until a screen shows it), the "more" image
        // (frmHeaderRight, hidden until used), the unread dot (0x7f090634) and the anchor it aligns to
        // (0x7f09049f), in a RelativeLayout as the host lays them out.
        android.widget.RelativeLayout rightArea = new android.widget.RelativeLayout(this);
        msgButton = new ImageView(this);
        msgButton.setVisibility(View.GONE);
        msgButton.setId(0x7f09049f);
        android.widget.RelativeLayout.LayoutParams msgParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        rightArea.addView(msgButton, msgParams);
        ImageView dot = new ImageView(this);
        dot.setId(0x7f090634);
        dot.setVisibility(View.GONE);
        rightArea.addView(dot, new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView more = new ImageView(this);
        more.setId(getResources().getIdentifier("frmHeaderRight", "id", getPackageName()));
        more.setVisibility(View.GONE);
        android.widget.RelativeLayout.LayoutParams moreParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreParams.addRule(android.widget.RelativeLayout.RIGHT_OF, 0x7f09049f);
        rightArea.addView(more, moreParams);
        titleBar.addView(rightArea, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The host's title bar root (id 0x7f09049d), which screens hide and show as a whole.
        android.widget.RelativeLayout titleBarRoot = new android.widget.RelativeLayout(this);
        titleBarRoot.setId(0x7f09049d);
        titleBarRoot.addView(titleBar, new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBarRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));

        contentFrame = new FrameLayout(this);
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }
}
