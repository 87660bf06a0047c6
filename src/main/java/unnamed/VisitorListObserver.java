/*
 * Parses the visitor answer into a private buffer on the callback's thread, then posts itself to
 * the layout. The run step moves the buffer into the layout's list and refreshes the adapter on
 * the UI thread. The layout's list object is refilled rather than replaced, because the adapter
 * reads it on each call.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.model.Visitor;
import com.tencent.device.superav.ui.LiveVisitorsLayout;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device's visitors ("app_get_ipc_visitor": ret and list of uin, nick, first_time, last_time
 * in seconds, and count), shown on the UI thread.
 */
public class VisitorListObserver implements BusinessObserver, Runnable
{
	final LiveVisitorsLayout layout;
	private final ArrayList<Visitor> result = new ArrayList<Visitor>();

	public VisitorListObserver(LiveVisitorsLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		// Clearing first means a failed or empty answer ends in an empty list, not the previous
		// visitors.
		result.clear();
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "LiveVisitorsLayout");
		// A null json from okAnswer leaves list null, so the loop adds nothing.
		JSONArray list = json == null ? null : json.optJSONArray("list");
		try
		{
			for (int i = 0; list != null && i < list.length(); i++)
			{
				JSONObject item = list.getJSONObject(i);
				Visitor visitor = new Visitor();
				visitor.uin = item.optLong("uin");
				visitor.nick = item.optString("nick");
				visitor.firstVisitTime = item.optLong("first_time");
				visitor.lastVisitTime = item.optLong("last_time");
				visitor.visitCount = item.optInt("count");
				result.add(visitor);
			}
		}
		catch (Exception e)
		{
			QLog.e("LiveVisitorsLayout", 1, "visitor list unreadable: " + e);
			// One unreadable item discards the whole answer, so a partial list is never shown.
			result.clear();
		}
		layout.post(this);
	}

	@Override
	public void run()
	{
		// The progress dialog is dismissed whatever the answer was.
		if (layout.progressDialog != null)
		{
			layout.progressDialog.dismiss();
		}
		LiveVisitorsLayout.getVisitors(layout).clear();
		LiveVisitorsLayout.getVisitors(layout).addAll(result);
		LiveVisitorsLayout.getVisitorAdapter(layout).notifyDataSetChanged();
	}
}
