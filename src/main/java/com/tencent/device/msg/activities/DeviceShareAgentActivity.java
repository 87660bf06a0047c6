package com.tencent.device.msg.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.forward.ForwardBaseOption;

/**
 * Shares for a light-app page through the host: with EXTRA_ACTION ACTION_SHARE, the "data" bundle
 * (title, desc, detail_url, image_url, req_share_id) goes to the host's forward screen, where the
 * user picks the chat or group; the screen closes with the forward screen's result. Anything else
 * closes it at once.
 */
public class DeviceShareAgentActivity extends Activity
{
  public static final String EXTRA_ACTION = "action";
  public static final String ACTION_SHARE = "action_share";
  private static final int REQUEST_FORWARD = 1;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent intent = getIntent();
    Bundle data = intent == null ? null : intent.getBundleExtra("data");
    // paramBundle is null only on first creation. After a recreation the forward screen is already
    // open and its result still reaches onActivityResult, so the forward is not started twice and
    // the screen is not closed.
    if ((paramBundle == null) && (ACTION_SHARE.equals(intent == null ? null : intent.getStringExtra(EXTRA_ACTION))) && (data != null))
    {
      Intent forward = new Intent();
      forward.putExtras(data);
      forward.putExtra("key_flag_from_plugin", true);
      ForwardBaseOption.startForward(this, forward, REQUEST_FORWARD);
      return;
    }
    if (paramBundle == null)
      finish();
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if (paramInt1 == REQUEST_FORWARD)
    {
      // Hands the forward screen's result code and data, unchanged, to whoever started this
      // screen.
      setResult(paramInt2, paramIntent);
      finish();
    }
  }
}
