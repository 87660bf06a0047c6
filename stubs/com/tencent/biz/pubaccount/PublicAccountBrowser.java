// Stand-in for the host app's public-account browser: only its share-sheet items and their grid
// adapter. Each item view shows the icon above the label and carries an ActionSheetItemViewHolder
// (with its item) as its tag.
package com.tencent.biz.pubaccount;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PublicAccountBrowser {
    public static class ActionSheetItem {
        public String label;
        public int iconRes;
        public boolean needBackground;
        public int action;
        public String extra;
    }

    public static class ActionSheetItemViewHolder {
        public ActionSheetItem item;
        public ImageView icon;
        public TextView label;
    }

    public static class ActionSheetItemAdapter extends ArrayAdapter<ActionSheetItem> {
        public ActionSheetItemAdapter(Context context, int resource, List<ActionSheetItem> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = (LinearLayout) convertView;
            ActionSheetItemViewHolder holder;
            if (view == null) {
                view = new LinearLayout(getContext());
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                holder = new ActionSheetItemViewHolder();
                holder.icon = new ImageView(getContext());
                holder.label = new TextView(getContext());
                holder.label.setGravity(Gravity.CENTER);
                view.addView(holder.icon);
                view.addView(holder.label);
                view.setTag(holder);
            } else {
                holder = (ActionSheetItemViewHolder) view.getTag();
            }
            ActionSheetItem item = getItem(position);
            holder.item = item;
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.label);
            return view;
        }
    }
}
