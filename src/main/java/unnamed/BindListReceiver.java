/*
 * Receives the binder-list broadcast, drops any whose owner id differs from the helper's owner,
 * and passes the result code, sequence, next index and the two parallel arrays to
 * DeviceBinderListHelper.handleFetchResult.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.datamodel.DeviceBinderListHelper;

/**
 * BindList返回接收类.
 */
public class BindListReceiver extends BroadcastReceiver {

  /**
   * Helper that supplies the owner id used to filter broadcasts and that receives the parsed fetch
   * result.
   */
  final DeviceBinderListHelper helper;

  /**
   * Receiver 构造函数.
   */
  public BindListReceiver(DeviceBinderListHelper helper) {
    super();
    this.helper = helper;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String actionName = intent.getAction();
    if (actionName.equals("On_Fetch_Binder_List")) {
      long owner = intent.getLongExtra("deviceopdin", 0);
      // A missing owner extra reads as 0, so such a broadcast passes only when the helper's owner
      // id is also 0.
      if (owner != DeviceBinderListHelper.getOwnerUin(helper)) {
        return;
      }
      int code = intent.getIntExtra("deviceoprstcode", 0);
      long seq = intent.getLongExtra("BindListSeq", 0L);
      int idx = intent.getIntExtra("BindListNextIdx", 0);
      long[] uinList = intent.getLongArrayExtra("BindListUinList");
      int[] idxList = intent.getIntArrayExtra("BindListIsAdminList");
      DeviceBinderListHelper.handleFetchResult(helper, owner, code, seq, idx, uinList,
          idxList);
    }
  }

}
