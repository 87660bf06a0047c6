/*
 * Abstract activity for picking friends from a buddy list read from the intent bundle, showing
 * them in a list and collecting tapped rows. selectedFriends holds the picks in tap order, and
 * checkedStates mirrors them per uin for the row adapter. Subclasses supply the selection limit
 * and whether rows show checkboxes. onCreate runs initData before initViews, so displayedFriends
 * is filled before the adapter is bound to it. Each change to the selection resizes a one-row grid
 * of chosen friends and moves the search box to its right.
 */
package com.tencent.device.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.tencent.device.R;
import com.tencent.mobileqq.widget.PinnedDividerListView;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.agent.DeviceFriendListOpenFrame;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.LogUtility;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChooserHandler;
import unnamed.GridItemClickListener;
import unnamed.SearchKeyListener;

/**
 * The activity is itself the click listener of the friend list; the grid of selected friends gets
 * a separate listener.
 */
public abstract class DeviceAuthorityChooser extends QQSmartDeviceBaseActivity implements AdapterView.OnItemClickListener
{

    public DeviceAuthorityChooser()
    {
        // Collections and the handler exist before onCreate, so initData can fill them straight
        // away.
        checkedStates = new HashMap<>();
        displayedFriends = new ArrayList<>();
        selectedFriends = new ArrayList<>();
        handler = new ChooserHandler(this);
    }
    
    /**
     * Returns the live selection list, not a copy, so callers see later taps and can change it.
     */
    public static ArrayList selectedFriendsOf(DeviceAuthorityChooser deviceauthoritychooser)
    {
        return deviceauthoritychooser.selectedFriends;
    }

    private void showToast(String s)
    {
        // Throttles toasts to one per 2000 ms; a second over-limit tap 1500 ms after a shown toast
        // shows nothing.
        if (System.currentTimeMillis() - lastToastTime > 2000L)
        {
            QQToast.makeText(this, s, 2000).show(getTitleBarHeight());
            // The timestamp moves only when a toast is actually shown, so suppressed calls do not
            // extend the quiet period.
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * A result of 0 makes onItemClick refuse every new check.
     */
    protected abstract int getMaxSelectCount();

    /**
     * When false, rows hide their checkboxes instead of binding them to checkedStates.
     */
    protected abstract boolean isCheckable();

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout must be set before initViews looks up its views by id.
        super.setContentView(R.layout.device_select_member_character_divided_listview);
        initData();
        initViews();
    }

    protected void loadIntentParams()
    {
        // Without a "key_params" bundle, buddies stays null and initData returns before filling
        // any list.
        params = super.getIntent().getBundleExtra("key_params");
        if (params == null)
        {
            LogUtility.i("DeviceAuthorityChooser", "mParams is null return ");
        } else
        {
            deviceId = params.getString("device_id");
            buddies = params.getParcelableArrayList("RESULT_BUDDIES_SELECTED");
            if (buddies == null)
            {
                LogUtility.e("DeviceAuthorityChooser", "buddies is null return ");
                super.finish();
                return;
            }
        }
    }

    /**
     * Appends to displayedFriends without clearing it and marks every given buddy unchecked; it
     * does not notify the adapter.
     */
    protected void setBuddies(ArrayList<Friend> arraylist)
    {
        buddies = arraylist;
        displayedFriends.addAll(buddies);
        for (int i = 0; i < buddies.size(); i++)
        {
            Friend friend = buddies.get(i);
            checkedStates.put(friend.uin, Boolean.valueOf(false));
        }

    }

    /**
     * Same live list that selectedFriendsOf returns.
     */
    public ArrayList<Friend> getSelectedFriends()
    {
        return selectedFriends;
    }

    protected void initData()
    {
        loadIntentParams();
        // Called after loadIntentParams, so params is already loaded when the subclass answers.
        maxSelectCount = getMaxSelectCount();
        // Density converts the dp sizes in updateSearchLayout and refreshSelectedGrid to pixels.
        displayDensity = getResources().getDisplayMetrics().density;
        if (buddies == null)
            return;
        displayedFriends.addAll(buddies);
        for (int i = 0; i < buddies.size(); i++)
        {
            Friend friend = buddies.get(i);
            checkedStates.put(friend.uin, Boolean.valueOf(false));
        }

    }

    // A missing remark or pinyin matches nowhere.
    private static int indexOf(String text, String keyword)
    {
        // Null text reports -1, so a missing remark or pinyin falls through to the next test.
        return text == null ? -1 : text.indexOf(keyword);
    }

    @TargetApi(9)
    protected void initViews()
    {
        // FriendListAdapter.getView inflates rows with this inflater.
        layoutInflater = getLayoutInflater();
        searchIcon = (ImageView)findViewById(R.id.search_Icon);
        searchEditText = (EditText)super.findViewById(R.id.search_keyword_btn);
        searchEditText.addTextChangedListener(new DeviceAuthorityChooser$SearchTextWatcher(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        friendListView = (PinnedDividerListView)super.findViewById(R.id.character_devided_list_view);
        friendListView.setSelector(R.drawable.xlistview_item_selector);
        friendListView.setSelection(0);
        friendListView.setOnItemClickListener(this);
        // The adapter wraps displayedFriends by reference, so filterFriends only needs to change
        // that list and call notifyDataSetChanged.
        if (friendListAdapter == null)
        {
            friendListAdapter = new DeviceAuthorityChooser$FriendListAdapter(this, displayedFriends);
            friendListView.setAdapter(friendListAdapter);
        }
        scrollView = (HorizontalScrollView)super.findViewById(R.id.scroll_view);
        // Overscroll mode 2 is OVER_SCROLL_NEVER; the method first appeared in API 9, hence the
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= 9)
            scrollView.setOverScrollMode(2);
        selectedFriendsGrid = (GridView)findViewById(R.id.selected_friends);
        gridViewAdapter = new DeviceAuthorityChooser$GridViewAdapter(this);
        selectedFriendsGrid.setAdapter(gridViewAdapter);
        selectedFriendsGrid.setSmoothScrollbarEnabled(false);
        selectedFriendsGrid.setOnItemClickListener(new GridItemClickListener(this));
    }

    // Exact matches come first, then prefix matches, then matches inside the text.
    protected void filterFriends(final String arrayListPinyin)
    {
        // The shown list is cleared first; a null, empty or all-space keyword restores every buddy
        // in original order.
        displayedFriends.clear();
        if (arrayListPinyin != null && arrayListPinyin.trim().length() != 0) {
            ArrayList<Friend> friendsInFullMatch = new ArrayList<>();
            ArrayList<Friend> friendsInLeftMatch = new ArrayList<>();
            ArrayList<Friend> friendsInOtherMatch = new ArrayList<>();
            // Only the keyword is lowercased and friend fields are used as stored, so keyword "ab"
            // does not match name "Abc".
            String keyword = arrayListPinyin.toLowerCase();
            // Locks the buddies list while scanning it.
            synchronized (this.buddies) {
                for (int i = 0; i < this.buddies.size(); i++) {
                    Friend friendArrayListPinyin = this.buddies.get(i);
                    // Each friend lands in at most one bucket, chosen by the first test that
                    // passes: name, remark, uin, then pinyin, for exact, then prefix, then inner
                    // match. With keyword "li", name "li" is exact, "lily" a prefix match and
                    // "ali" an inner match.
                    if (keyword.equals(friendArrayListPinyin.name)) {
                        friendsInFullMatch.add(friendArrayListPinyin);
                    } else if (keyword.equals(friendArrayListPinyin.remark)) {
                        friendsInFullMatch.add(friendArrayListPinyin);
                    } else if (keyword.equals(friendArrayListPinyin.uin)) {
                        friendsInFullMatch.add(friendArrayListPinyin);
                    } else if (keyword.equals(friendArrayListPinyin.pinyinFull) || keyword.equals(friendArrayListPinyin.pinyinInitials)) {
                        friendsInFullMatch.add(friendArrayListPinyin);
                    } else if (friendArrayListPinyin.name.indexOf(keyword) == 0) {
                        friendsInLeftMatch.add(friendArrayListPinyin);
                    } else if (indexOf(friendArrayListPinyin.remark, keyword) == 0) {
                        friendsInLeftMatch.add(friendArrayListPinyin);
                    } else if (friendArrayListPinyin.uin.indexOf(keyword) == 0) {
                        friendsInLeftMatch.add(friendArrayListPinyin);
                    } else if (indexOf(friendArrayListPinyin.pinyinFull, keyword) == 0 || indexOf(friendArrayListPinyin.pinyinInitials, keyword) == 0) {
                        friendsInLeftMatch.add(friendArrayListPinyin);
                    } else if (friendArrayListPinyin.name.indexOf(keyword) > 0) {
                        friendsInOtherMatch.add(friendArrayListPinyin);
                    } else if (indexOf(friendArrayListPinyin.remark, keyword) > 0) {
                        friendsInOtherMatch.add(friendArrayListPinyin);
                    } else if (friendArrayListPinyin.uin.indexOf(keyword) > 0) {
                        friendsInOtherMatch.add(friendArrayListPinyin);
                    } else if (indexOf(friendArrayListPinyin.pinyinFull, keyword) > 0 || indexOf(friendArrayListPinyin.pinyinInitials, keyword) > 0) {
                        friendsInOtherMatch.add(friendArrayListPinyin);
                    }
                }
            }
            // Buckets are appended in rank order; within a bucket friends keep their buddies
            // order.
            this.displayedFriends.addAll(friendsInFullMatch);
            this.displayedFriends.addAll(friendsInLeftMatch);
            this.displayedFriends.addAll(friendsInOtherMatch);
            this.friendListAdapter.notifyDataSetChanged();
            return;
        } else {
            this.displayedFriends.addAll(this.buddies);
            this.friendListAdapter.notifyDataSetChanged();
            return;
        }
    }

    protected void updateSearchLayout()
    {
        // Width -1 is MATCH_PARENT; height is 40 dp converted to pixels.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, (int)(40F * displayDensity));
        int i = (int)(40F * displayDensity);
        int j = (int)(10F * displayDensity);
        if (selectedFriends.size() > 0)
        {
            // Left margin is 10 dp plus 50 dp per selected friend up to four, then a fixed 230 dp.
            // At density 2 with three picks this gives 20 + 300 = 320 px; from five picks on it
            // stays at 460 px.
            if (selectedFriends.size() < 5)
                i = (int)(10F * displayDensity) + (int)((40 * selectedFriends.size() + 10 * selectedFriends.size()) * displayDensity);
            else
                i = (int)(230F * displayDensity);
            // The search icon shows only while nothing is selected, in which case the margin stays
            // at 40 dp.
            searchIcon.setVisibility(8);
        } else
        {
            searchIcon.setVisibility(0);
        }
        // Rule 15 is CENTER_VERTICAL; the right margin is 10 dp.
        layoutparams.addRule(15);
        layoutparams.setMargins(i, 0, j, 0);
        searchEditText.setLayoutParams(layoutparams);
    }

    public void refreshSelectedGrid(boolean flag)
    {
        // One column per selected friend, 50 dp each, so the grid stays a single row; three picks
        // at density 2 give 300 px.
        selectedFriendsGrid.setNumColumns(selectedFriends.size());
        android.view.ViewGroup.LayoutParams layoutparams = selectedFriendsGrid.getLayoutParams();
        layoutparams.width = (int)((40 * selectedFriends.size() + 10 * selectedFriends.size()) * displayDensity);
        selectedFriendsGrid.setLayoutParams(layoutparams);
        // When flag is set, message 100 goes to the ChooserHandler after 200 ms.
        if (flag)
            handler.sendEmptyMessageDelayed(100, 200L);
        updateSearchLayout();
        // The adapter refresh comes after the width and margin updates.
        gridViewAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        DeviceFriendListOpenFrame.ViewHolder viewholder = (DeviceFriendListOpenFrame.ViewHolder)view.getTag();
        if (viewholder != null && viewholder.checkBox != null)
        {
            // Header rows are subtracted so the position indexes the adapter list; a tap on a
            // header gives a negative index and is ignored.
            i -= friendListView.getHeaderViewsCount();
            if (i >= 0)
            {
                Friend friend = (Friend)friendListAdapter.getItem(i);
                if (friend != null)
                    if (viewholder.checkBox.isChecked())
                    {
                        viewholder.checkBox.setChecked(false);
                        // Removal uses Friend.equals on the same object the adapter returned.
                        selectedFriends.remove(friend);
                        
                        checkedStates.put(friend.uin, Boolean.valueOf(false));
                    } else
                    {
                        // A limit of 0 blocks all checking silently; reaching a positive limit
                        // shows the throttled toast and leaves the row unchecked.
                        if (maxSelectCount == 0)
                            return;
                        if (selectedFriends.size() >= maxSelectCount)
                        {
                            showToast(String.format(getString(R.string.device_bonding_select_friends_reach_limit), new Object[] {
                                Integer.valueOf(maxSelectCount)
                            }));
                            return;
                        }
                        viewholder.checkBox.setChecked(true);
                        selectedFriends.add(friend);
                        checkedStates.put(friend.uin, Boolean.valueOf(true));
                    }
                // Only a tap that actually toggles reaches here, since both limit paths return
                // early.
                refreshSelectedGrid(true);
            }
        }
    }

    /**
     * Per-uin check flags keyed by Friend.uin; the row adapter unboxes them when binding.
     */
    public Map<String, Boolean> checkedStates;
    public String deviceId;
    public ArrayList<Friend> buddies;
    public GridView selectedFriendsGrid;
    public EditText searchEditText;
    public HorizontalScrollView scrollView;
    public DeviceAuthorityChooser$FriendListAdapter friendListAdapter;
    public DeviceAuthorityChooser$GridViewAdapter gridViewAdapter;
    public boolean hasChanged;
    protected int maxSelectCount;
    /**
     * Current filtered view of buddies, shared with the row adapter.
     */
    protected List<Friend> displayedFriends;
    /**
     * Picks in tap order; the grid width and search margin are derived from its size.
     */
    private ArrayList<Friend> selectedFriends;
    protected float displayDensity;
    protected LayoutInflater layoutInflater;
    protected Bundle params;
    /**
     * Time of the last shown toast, for the 2000 ms throttle.
     */
    private long lastToastTime;
    final Handler handler;
    protected PinnedDividerListView friendListView;
    protected ImageView searchIcon;
}
