package com.tencent.device.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * One line of tips over a call screen: shows one tip (by id) at a time in tipsView. The latest text
 * of each tip id is cached process-wide, so a screen made later can show it.
 */
public class TipsManager {
    /**
     * One cache shared by every TipsManager. The static methods that touch it lock on the class.
     */
    private static final SparseArray<String> cachedTips = new SparseArray<String>();

    public View tipsView;
    /**
     * 0 means no tip is shown, so tip ids should be nonzero. showTips hides the line while this is
     * 0.
     */
    public int currentTipId = 0;

    public TipsManager(View tipsView) {
        this.tipsView = tipsView;
    }

    public static synchronized void setCachedTip(int tipId, String text) {
        cachedTips.put(tipId, text);
    }

    public static synchronized void clearCachedTip(int tipId) {
        cachedTips.remove(tipId);
    }

    /** Shows the tip (withAnimation: the host slid it in; here it just appears). */
    public void showTip(int tipId, String text, boolean withAnimation) {
        if (tipsView == null) {
            return;
        }
        currentTipId = tipId;
        // Any other view only has its visibility changed.
        if (tipsView instanceof TextView) {
            ((TextView) tipsView).setText(text);
        }
        tipsView.setVisibility(View.VISIBLE);
    }

    /** Hides the tip when it is the one shown. */
    public void hideTip(int tipId) {
        // Asking to hide a tip that is not current leaves the shown one alone.
        if (tipsView != null && currentTipId == tipId) {
            tipsView.setVisibility(View.GONE);
            currentTipId = 0;
        }
    }

    /** Shows or hides the tip line as a whole (the toolbar covers it while shown). */
    public void showTips(boolean visible) {
        if (tipsView != null) {
            // Showing the line brings back only a tip that is still current.
            tipsView.setVisibility(visible && currentTipId != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
