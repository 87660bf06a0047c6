/*
 * Lists the visitors the layout holds and reads that list again on every call, so changes made by
 * VisitorListObserver appear after notifyDataSetChanged. Each row is a vertical LinearLayout built
 * in code, with a name line and a detail line, and rows are reused through convertView.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.superav.model.Visitor;
import com.tencent.device.superav.ui.LiveVisitorsLayout;
import com.tencent.device.superav.util.CommonUtil;

import java.util.ArrayList;

/**
 * The visitors of the device's live video: who, when last and how often.
 */
public class VisitorListAdapter extends BaseAdapter
{
	final LiveVisitorsLayout layout;

	public VisitorListAdapter(LiveVisitorsLayout layout)
	{
		this.layout = layout;
	}

	/**
	 * A null list counts as empty, so getCount gives 0 rather than failing before the layout has a
	 * list.
	 */
	private ArrayList<Visitor> visitors()
	{
		ArrayList<Visitor> visitors = LiveVisitorsLayout.getVisitors(layout);
		return visitors == null ? new ArrayList<Visitor>() : visitors;
	}

	@Override
	public int getCount()
	{
		return visitors().size();
	}

	@Override
	public Object getItem(int position)
	{
		return visitors().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so an id does not stay with a visitor when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reused rows are read by child order, with index 0 as the name and index 1 as the detail;
		// the addView order below must keep that.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null)
		{
			row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = CommonUtil.dip2px(parent.getContext(), 10);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(parent.getContext());
			name.setTextColor(Color.WHITE);
			name.setTextSize(16.0F);
			row.addView(name);
			TextView detail = new TextView(parent.getContext());
			detail.setTextColor(Color.parseColor("#99FFFFFF"));
			detail.setTextSize(12.0F);
			row.addView(detail);
		}
		// The name falls back to the uin when the nick is empty; the detail is the formatted last
		// visit time followed by the count, so a count of 3 ends in "  x3".
		Visitor visitor = visitors().get(position);
		((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(visitor.nick) ? String.valueOf(visitor.uin) : visitor.nick);
		((TextView) row.getChildAt(1)).setText(LiveVisitorsLayout.formatTime(layout, visitor.lastVisitTime) + "  x" + visitor.visitCount);
		return row;
	}
}
