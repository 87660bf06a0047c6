/*
 * Receives the two broadcasts that the owning InnerInterface registers for and routes each one to
 * that owner's helpers. A finished mini file transfer is matched by its cookie to a file-send task
 * and reported. A product-fetch result notifies the product fetcher and clears its pending
 * request.
 */
package com.tencent.device.lightapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.util.QLog;

public class InnerInterface$ChildNotifyReceiver extends BroadcastReceiver {
	
	final InnerInterface owner;
	
    protected InnerInterface$ChildNotifyReceiver(InnerInterface owner) {
    	this.owner = owner;
    }
    
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      Bundle localBundle = paramIntent.getExtras();
      String str2;
      int i;
      if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_OnMiniFileTransferComplete")) {
        if (localBundle != null)
        {
          // The cookie arrives as a long but is turned into a string, because getTaskByCookie
          // looks tasks up by that string.
          str2 = String.valueOf(localBundle.getLong("cookie"));
          i = localBundle.getInt("err_code");
          String str3 = localBundle.getString("filepath");
          if (QLog.isColorLevel())
          {
            QLog.d(owner.logTag, 2, "minifiletransfercomplete, cookie:" + str2 + ", err_code:" + i + ", fileKey:" + str3);
          }
          
          String str1 = owner.fileSendManager.getTaskByCookie(str2);
          if (str1 != null)
          {
            boolean bool;
            // Only err_code 0 counts as success; any other code, or a missing key (getInt returns
            // 0), is decided by this test alone.
            if (i == 0) {
            	bool = true;
            } else {
            	bool = false;
            }
            owner.fileSendManager.onTransferResult(str1, bool, str3);
            // Clearing the current task after reporting lets the file-send manager take the next
            // task.
            owner.fileSendManager.setCurrentTask(null);
          }
        }
      } else if ((paramIntent.getAction().equalsIgnoreCase("SmartDevice_ProductFetchRst")) && 
        (localBundle != null))
      {
        if (localBundle.getInt("deviceoprstcode") == 0) {
        	owner.productFetcher.onProductFetched();
        }
        // pendingParam is cleared whether or not the fetch succeeded, so a failed fetch drops the
        // request that goBind stored.
        owner.productFetcher.pendingParam = null;
      }
    }
  }
