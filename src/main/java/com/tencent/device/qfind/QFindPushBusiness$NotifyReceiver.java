/*
 * Ends a push search when the scan-timeout broadcast arrives: if the owning QFindPushBusiness is
 * still searching, it clears connecting, triggers the location request and stops the search.
 */
package com.tencent.device.qfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qphone.base.util.QLog;

public class QFindPushBusiness$NotifyReceiver
  extends BroadcastReceiver
{
  final QFindPushBusiness business;
  
  public QFindPushBusiness$NotifyReceiver(QFindPushBusiness paramQFindPushBusiness)
  {
    super();
    business = paramQFindPushBusiness;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramIntent == null) || (TextUtils.isEmpty(paramIntent.getAction()))) {
      return;
    }
    // The searching check makes a late timeout a no-op once startPush or onPeerFound has already
    // requested location.
    if ((paramIntent.getAction().equalsIgnoreCase("onQFindScanTimeout")) && (business.searching))
    {
      if (QLog.isColorLevel()) {
        QLog.i("QFindPushBusiness", 2, "receive QFinder_onScanTimeOut....");
      }
      // Clearing connecting lets a later startPush start a new scan.
      business.connecting = false;
      business.requestLocation();
      business.searching = false;
    }
  }
}
