/*
 * Builds and runs the share sheet for a device light app. showShareSheet stores the title,
 * description, URL, image URL and flags, builds the action sheet on first use and shows it. A tap
 * on a grid item checks the network and the fields, closes the sheet, then branches on the item's
 * action. Actions 2, 9 and 10 show a progress dialog and hand off to runnables on a worker thread,
 * while action 3 starts DeviceShareAgentActivity with a bundle. The runnables reach the private
 * state through the static accessors, and the sheet, share fields and progress dialog are reused
 * across calls.
 */
package com.tencent.device.lightapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.biz.common.util.HttpUtil;
import com.tencent.biz.pubaccount.PublicAccountBrowser;
import com.tencent.biz.qrcode.util.QRUtils;
import com.tencent.biz.widgets.ElasticHorScrView;
import com.tencent.common.app.AppInterface;
import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.R;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.msg.activities.DeviceShareAgentActivity;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.wxapi.WXShareHelper;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ShareDialogDismissListener;
import unnamed.ShareMsgFetchRunnable;
import unnamed.ShareMsgPrepareRunnable;
import unnamed.ShareMsgMoveRunnable;

/**
 * 负责设备的share工作。
 */
public class LightAppShareMsgHelper implements AdapterView.OnItemClickListener {

    private final static String TAG = "LightAppShareMsgHelper";
    private Activity activity;
    private AppInterface appInterface;
    private ProductInfo productInfo;
    /**
     * Supplied by the caller and exposed to the runnables through getHandler.
     */
    private Handler handler;
    /**
     * Stored through setShareBitmap; this class does not assign it itself.
     */
    private Bitmap shareBitmap;
    private ActionSheet actionSheet;
    public ElasticHorScrView topScrollView;
    ElasticHorScrView bottomScrollView;
    /**
     * Screen density, read once in the constructor and used to convert the grid width from dp to
     * pixels.
     */
    private float density;
    /**
     * The thread that first built the sheet, recorded in showShareSheet.
     */
    private Thread ownerThread;
    
    int gridHeight;
    /**
     * The top grid's width in pixels, set by createShareView.
     */
    int gridWidth;

    /**
     * 是否需要刷新页面，默认需要
     */
    private boolean needRefresh = true;

    // 供外部监听器访问私有成员
    public static Activity getActivity(LightAppShareMsgHelper helper) {
        return helper.activity;
    }

    /**
     * loadScaledBitmap may fetch the image over HTTP, so this should run off the UI thread.
     */
    public static Bitmap fetchScaledBitmap(LightAppShareMsgHelper helper) {
        return helper.loadScaledBitmap();
    }

    public static Bitmap setShareBitmap(LightAppShareMsgHelper helper, Bitmap shareBitmap) {
        helper.shareBitmap = shareBitmap;
        return shareBitmap;
    }

    public static Handler getHandler(LightAppShareMsgHelper helper) {
        return helper.handler;
    }

    public static ProductInfo getProductInfo(LightAppShareMsgHelper helper) {
        return helper.productInfo;
    }

    public static ActionSheet getActionSheet(LightAppShareMsgHelper helper) {
        return helper.actionSheet;
    }

    public static String getShareUrl(LightAppShareMsgHelper helper) {
        return helper.shareUrl;
    }

    public static String setShareUrl(LightAppShareMsgHelper helper, String shareUrl) {
        helper.shareUrl = shareUrl;
        return shareUrl;
    }

    /**
     * It does nothing when the dialog is not showing or the activity is finishing.
     */
    public static void hideProgressDialog(LightAppShareMsgHelper helper) {
        helper.dismissProgress();
    }

    public static boolean isNeedRefresh(LightAppShareMsgHelper helper) {
        return helper.needRefresh;
    }

    public static Bitmap getShareBitmap(LightAppShareMsgHelper helper) {
        return helper.shareBitmap;
    }

    public static String getShareImageUrl(LightAppShareMsgHelper helper) {
        return helper.shareImageUrl;
    }

    public static String setShareImageUrl(LightAppShareMsgHelper helper, String shareImageUrl) {
        helper.shareImageUrl = shareImageUrl;
        return shareImageUrl;
    }

    public static boolean isForwardMode(LightAppShareMsgHelper helper) {
        return helper.forwardMode;
    }

    public static String getShareTitle(LightAppShareMsgHelper helper) {
        return helper.shareTitle;
    }

    public static String setShareExtra(LightAppShareMsgHelper helper, String shareExtra) {
        helper.shareExtra = shareExtra;
        return shareExtra;
    }

    public static String getShareDesc(LightAppShareMsgHelper helper) {
        return helper.shareDesc;
    }

    public static String getShareExtra(LightAppShareMsgHelper helper) {
        return helper.shareExtra;
    }

    public LightAppShareMsgHelper(Activity mActivity, AppInterface mAppInterface,
            ProductInfo mProductInfo, Handler mHandler) {
        super();
        activity = mActivity;
        appInterface = mAppInterface;
        productInfo = mProductInfo;
        handler = mHandler;
        density = activity.getResources().getDisplayMetrics().density;
    }

    private boolean forwardMode;
    private String shareTitle, shareDesc, shareUrl, shareImageUrl, shareExtra;

    public void showShareSheet(boolean isProgram, String mtitle, String mdesc, String url,
            String imgUrl, boolean needRefresh) {
        // Every call replaces all the share fields. An already-built sheet therefore shares the
        // new content without being rebuilt; the sheet and its view are created only on the first
        // call.
        this.forwardMode = isProgram;
        this.shareTitle = mtitle;
        this.shareDesc = mdesc;
        this.shareUrl = url;
        this.shareImageUrl = imgUrl;
        this.needRefresh = needRefresh;
        if (actionSheet == null) {
            ownerThread = Thread.currentThread();
            actionSheet = (ActionSheet) ActionSheetHelper.createDialog(activity, null);
            View shareView = createShareView();
            actionSheet.setActionContentView(shareView, null);
        }
        // Show is skipped when the sheet is already visible, so repeated calls do not stack.
        if (!actionSheet.isShowing()) {
            actionSheet.show();
        }
    }

    protected View createShareView() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View shareView = layoutInflater.inflate(R.layout.action_sheet_share, null);

        topScrollView = (ElasticHorScrView) shareView
                .findViewById(R.id.actionSheet_top_scrollview);
        bottomScrollView = (ElasticHorScrView) shareView
                .findViewById(R.id.actionSheet_bottom_scrollview);
        // Only the top row is used; the bottom row stays hidden.
        bottomScrollView.setVisibility(View.GONE);

        GridView topGrid = (GridView) shareView.findViewById(R.id.actionSheet_top_grid);
        TextView cancel = (TextView) shareView.findViewById(R.id.actionSheet_cancel);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new ShareDialogDismissListener(this));

        // setOverScrollMode exists from API 9 (Gingerbread), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            topScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        List<PublicAccountBrowser.ActionSheetItem>[] itemList = buildShareItems();

        List<PublicAccountBrowser.ActionSheetItem> groupTop;
        // A missing first group becomes an empty list so the grid still gets an adapter; the
        // bottom group is handled the same way.
        if (itemList.length > 0) {
           groupTop = itemList[0];
        } else {
        groupTop = new ArrayList<PublicAccountBrowser.ActionSheetItem>(0);
        }
        List<PublicAccountBrowser.ActionSheetItem> groupBottom = (itemList.length > 1) ? itemList[1]
        : new ArrayList<PublicAccountBrowser.ActionSheetItem>(0);
        
        int count = groupTop.size();
        // One column per item keeps all items in a single row.
        topGrid.setNumColumns(count);
        
        ViewGroup.LayoutParams p = topGrid.getLayoutParams();
        // The width in dp is 75 per item, plus 10 between items, plus 3, then scaled by density.
        // For 4 items that is 300 + 30 + 3 = 333 dp, or 999 px at density 3.
        int width = (int) (75*count + (count-1)*10 + 3);
        width *= density;
        p.width = width;
        topGrid.setLayoutParams(p);

        PublicAccountBrowser.ActionSheetItemAdapter adapterTop = new PublicAccountBrowser.ActionSheetItemAdapter(
                activity, 0, groupTop);
        topGrid.setAdapter(adapterTop);
        topGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        topGrid.setOnItemClickListener(this);

        gridWidth = width;
        groupBottom.size();
        
        // View.post defers the runnable until the view's message queue runs it, after this method
        // has returned; it gets the pixel width.
        shareView.post(new ShareMsgMoveRunnable(this, width));

        return shareView;
    }
    
    protected List<PublicAccountBrowser.ActionSheetItem>[] buildShareItems() {
        // One group of four items: friend (action 2), group (3), wxFriend (9) and wxTimeLine (10).
        // onItemClick dispatches on these action numbers, and only the first two have
        // needBackground set. Subclasses can override this method to change the items.
        ArrayList<PublicAccountBrowser.ActionSheetItem> groupTop = new ArrayList<PublicAccountBrowser.ActionSheetItem>();
        PublicAccountBrowser.ActionSheetItem friend = new PublicAccountBrowser.ActionSheetItem();
        friend.label = activity.getString(R.string.action_sheet_share_to_friend);
        friend.iconRes = R.drawable.dev_share_friend;
        friend.needBackground = true;
        friend.action = 2;
        friend.extra = "";
        groupTop.add(friend);

        PublicAccountBrowser.ActionSheetItem group = new PublicAccountBrowser.ActionSheetItem();
        group.label = activity.getString(R.string.action_sheet_share_to_group);
        group.iconRes = R.drawable.dev_share_group;
        group.needBackground = true;
        group.action = 3;
        group.extra = "";
        groupTop.add(group);

        PublicAccountBrowser.ActionSheetItem wxFriend = new PublicAccountBrowser.ActionSheetItem();
        wxFriend.label = activity.getString(R.string.action_sheet_share_to_weixin_friend);
        wxFriend.iconRes = R.drawable.dev_share_weixin_friend;
        wxFriend.action = 9;
        wxFriend.extra = "";
        groupTop.add(wxFriend);

        PublicAccountBrowser.ActionSheetItem wxTimeLine = new PublicAccountBrowser.ActionSheetItem();
        wxTimeLine.label = activity.getString(R.string.action_sheet_share_to_weixin_timeline);
        wxTimeLine.iconRes = R.drawable.dev_share_weixin_timeline;
        wxTimeLine.action = 10;
        wxTimeLine.extra = "";
        groupTop.add(wxTimeLine);

        // An array holding one list. createShareView reads index 0 as the top row and treats the
        // missing index 1 as an empty bottom row.
        return new ArrayList[]{groupTop};
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks run in order and stop at the first failure with a toast: network, title,
        // description, then URL. In these cases the sheet stays open.
        if (!NetworkUtil.isNetSupport(activity)) {
            QRUtils.showToast(2, R.string.net_not_supported);
            return;
        }        
        if (TextUtils.isEmpty(shareTitle)) {
            QRUtils.showToast(2, R.string.qc_title_can_not_empty);
            return;
        }
        if (TextUtils.isEmpty(shareDesc)) {
            QRUtils.showToast(2, R.string.qc_desc_can_not_empty);
            return;
        }
        if (TextUtils.isEmpty(shareUrl)) {
            QRUtils.showToast(2, R.string.qc_detail_url_can_not_empty);
            return;
        }
        
        // A view without a tag is ignored; otherwise the tag is cast to the adapter's view holder
        // to read the item's action.
        Object tag = view.getTag();
        if (tag != null) {
            if (actionSheet.isShowing()) {
                actionSheet.dismissSheet();
            }
            
            int actionId = ((PublicAccountBrowser.ActionSheetItemViewHolder) tag).item.action;
            if(actionId == 2) {
                // The progress dialog stays up until hideProgressDialog is called.
                showProgress();
                ThreadManager.executeOnSubThread(new ShareMsgFetchRunnable(this));

            } else if (actionId == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("title", shareTitle);
                bundle.putString("desc", shareDesc);
                bundle.putString("detail_url", shareUrl);

                ArrayList<String> imgUrl = new ArrayList<String>(1);
                // With no image URL, the device head URL for the product is used, so the list
                // always holds one entry.
                imgUrl.add(TextUtils.isEmpty(shareImageUrl) ? DeviceHeadMgr.getDeviceHeadUrl(String.valueOf(productInfo.productId)) : shareImageUrl);
				bundle.putStringArrayList("image_url", imgUrl);
				bundle.putLong("req_share_id", 0);

                // activity must be a BasePluginActivity here; its getOutActivity supplies the
                // context for the intent.
                BasePluginActivity pActivity = (BasePluginActivity) activity;
                Intent intent = new Intent(pActivity.getOutActivity(), DeviceShareAgentActivity.class);
                intent.putExtra("data", bundle);
                intent.putExtra(DeviceShareAgentActivity.EXTRA_ACTION, DeviceShareAgentActivity.ACTION_SHARE);
                pActivity.startActivity(intent);
                
            } else if(actionId == 9 || actionId == 10) {
                int tipsId = -1;
                // "Not installed" is checked before "unsupported"; either one shows a tip, and
                // nothing is shared.
                if (!WXShareHelper.getInstance().isWXInstalled()) {
                    tipsId = R.string.wx_uninstalled_tips;
                } else if (!WXShareHelper.getInstance().isWXSupportApi()) {
                    tipsId = R.string.wx_unsupported_tips;
                }
                if (tipsId != -1) {
                    QRUtils.showToast(0, tipsId);
                } else {
                    showProgress();
                    ThreadManager.executeOnSubThread(new ShareMsgPrepareRunnable(this, actionId));
                }
            }
        }
    }
    
    /**
     * With no image URL, the device head bitmap is used. Otherwise the URL is fetched and decoded,
     * and an IO error, out-of-memory error or undecodable data falls back to the device head.
     */
    private Bitmap loadScaledBitmap() {
        Bitmap b = null;
        if (TextUtils.isEmpty(shareImageUrl)) {
            b = DeviceHeadMgr.getInstance().getDeviceHead(productInfo.productId);
        } else {

            try {
                byte[] photoBuffer = HttpUtil.requestBytes(BaseApplication
                        .getContext(), shareImageUrl,
                        "GET", null, null);
                if (photoBuffer != null) {
                    // return a new Bitmap constructed from the specified
                    // encoded bitmap data
                    b = BitmapFactory.decodeByteArray(photoBuffer, 0,
                            photoBuffer.length);
                }
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
            }

            if (b == null) {
                b = DeviceHeadMgr.getInstance().getDeviceHead(productInfo.productId);
            }
        }
        if (b != null) {
            int w = b.getWidth();
            int h = b.getHeight();
            double scale;
            int maxPixel = 8000;
            // Images over 8000 pixels shrink by sqrt(8000 / (w*h)) on each side, which keeps the
            // aspect ratio. For example, 200×100 is 20000 px, giving a scale of about 0.632 and a
            // 126×63 result of 7938 px.
            if (w * h > maxPixel) {
                scale = Math.sqrt((double) maxPixel / (w * h));
                Bitmap newBitmap = Bitmap.createScaledBitmap(
                        b,
                        (int) (w * scale),
                        (int) (h * scale), true);
                b.recycle();
                b = newBitmap;
            }
        }
        return b;
    }
    
    private QQProgressDialog progressDialog;

    private void showProgress() {
        // The dialog is built once with the content dialog height and the tips text; later calls
        // just show it again.
        if (progressDialog == null) {
            progressDialog = new QQProgressDialog(activity, activity.getResources()
                    .getDimensionPixelSize(R.dimen.content_dialog_height));
            progressDialog.setTipsText(activity.getString(R.string.share_requesting_tips));
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // Dismissing is skipped while the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
    
}
