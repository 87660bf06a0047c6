/*
 * A layout, built from XML, that lists the visitors of a device's live stream and closes itself
 * through the pager view. onFinishInflate finds the close button and the list, and attaches a
 * VisitorListAdapter bound to this layout. setPagerView must be called before queryVisitors,
 * because the query reads the account, the device din and the ticket manager through pagerView.
 * queryVisitors shows a progress dialog, builds the request bundle and the skey cookie, and hands
 * the reply to a VisitorListObserver.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.device.R;
import com.tencent.device.superav.model.Visitor;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mqq.manager.TicketManager;

import unnamed.VisitorListAdapter;
import unnamed.VisitorListObserver;

public class LiveVisitorsLayout
  extends LinearLayout
  implements View.OnClickListener
{
  private ImageView closeButton;
  private XListView visitorList;
  private ArrayList<Visitor> visitors;
  private VisitorListAdapter visitorAdapter;
  private LivePagerView pagerView;
  public QQProgressDialog progressDialog;
  
  // Accessors for the list adapter and the request observer.
  public static ArrayList<Visitor> getVisitors(LiveVisitorsLayout layout)
  {
    return layout.visitors;
  }

  public static VisitorListAdapter getVisitorAdapter(LiveVisitorsLayout layout)
  {
    return layout.visitorAdapter;
  }

  /**
   * Static bridge to the private formatter below, so that helpers outside this class can format
   * visitor times.
   */
  public static String formatTime(LiveVisitorsLayout layout, long seconds)
  {
    return layout.formatTime(seconds);
  }

  public LiveVisitorsLayout(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public LiveVisitorsLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  @TargetApi(11)
  public LiveVisitorsLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.closeButton = ((ImageView)findViewById(R.id.visitor_close));
    this.closeButton.setOnClickListener(this);
    this.visitorList = ((XListView)findViewById(R.id.visitor_list));
    this.visitorAdapter = new VisitorListAdapter(this);
    this.visitors = new ArrayList();
    this.visitorList.setAdapter(this.visitorAdapter);
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The close button hides the pager's sub container; with no pager view set, a click does
    // nothing.
    if (this.pagerView != null) {
      this.pagerView.setSubContainerVisible(false);
    }
  }
  
  public void setPagerView(LivePagerView paramLivePagerView)
  {
    this.pagerView = paramLivePagerView;
  }
  
  /**
   * Each call builds a new progress dialog and overwrites the public field, so only the latest
   * dialog stays reachable through it.
   */
  public void queryVisitors()
  {
    this.progressDialog = new QQProgressDialog(getContext(), getResources().getDimensionPixelSize(R.dimen.title_bar_height));
    this.progressDialog.setTipsText("正在查询观看者信息，请稍候...");
    this.progressDialog.show();
    // Throws if setPagerView has not been called, since pagerView is used without a check.
    String str1 = this.pagerView.smartDeviceApp.getCurrentAccountUin();
    Bundle localBundle = new Bundle();
    localBundle.putString("uin", str1);
    localBundle.putString("din", String.valueOf(this.pagerView.deviceInfo.din));
    localBundle.putString("id", "0");
    localBundle.putString("appid", "YOUR_APP_ID");
    // The returned manager is cast to TicketManager only to read the skey for the current account.
    TicketManager localTicketManager = (TicketManager)this.pagerView.smartDeviceApp.getManager(2);
    String str2 = localTicketManager.getSkey(this.pagerView.smartDeviceApp.getAccount());
    // Cookie format: for account 12345 and skey abc this gives "uin=o012345;skey=abc".
    String str3 = "uin=o0" + this.pagerView.smartDeviceApp.getAccount() + ";skey=" + str2;
    
    // The call returns at once; the reply arrives through the observer, which holds this layout.
    SmartDeviceUtil.sendRequest("app_get_ipc_visitor", localBundle, 1, str3, this.pagerView.smartDeviceApp, new VisitorListObserver(this));
  }
  
  public void setLoadingState(boolean paramBoolean) {}
  
  /**
   * Seconds are multiplied by 1000 for Date, so 1 gives 1000 ms. The pattern uses the default time
   * zone and locale, and a new formatter is made on each call.
   */
  private String formatTime(long paramLong)
  {
    Date localDate = new Date(1000L * paramLong);
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(localDate).toString();
  }
}
