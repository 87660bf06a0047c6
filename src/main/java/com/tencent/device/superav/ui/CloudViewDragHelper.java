/*
 * Has two touch entry points: one answers whether the parent should intercept a gesture, and the
 * other consumes events and moves the child. A down event records the start point and the topmost
 * visible child under it. Once the first pointer moves past the slop and the callback accepts that
 * child, the child is captured. From then on each move shifts it by the pointer's change, after
 * the callback clamps the new position. An up event reports the release through onViewReleased, a
 * cancel drops the child silently, and either one clears the state kept for the gesture.
 */
package com.tencent.device.superav.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Drags a child of a ViewGroup sideways or up and down as the finger moves, within the bounds the
 * callback sets; the callback chooses which children may be dragged and hears where they went and
 * when they are let go.
 */
public class CloudViewDragHelper
{
    /**
     * The default clamps return the child's current edge, so an axis whose clamp is not overridden
     * never moves.
     */
    public static abstract class Callback
    {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewCaptured(View capturedChild, int activePointerId)
        {
        }

        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            return child.getLeft();
        }

        public int clampViewPositionVertical(View child, int top, int dy)
        {
            return child.getTop();
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    /**
     * Distance in pixels that the pointer must travel from the down point before a drag may begin.
     */
    private final int touchSlop;
    private View capturedView;
    /**
     * Child hit by the down event; it becomes capturedView only once the slop is passed and
     * tryCaptureView agrees.
     */
    private View candidateView;
    private int activePointerId = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private CloudViewDragHelper(ViewGroup parent, int touchSlop, Callback callback)
    {
        this.parent = parent;
        this.touchSlop = touchSlop;
        this.callback = callback;
    }

    /**
     * sensitivity scales how soon a move counts as a drag: 1 uses the system's touch slop, 0.125
     * needs eight times that distance.
     */
    public static CloudViewDragHelper create(ViewGroup parent, float sensitivity, Callback callback)
    {
        int slop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        // Example: a scaled slop of 16 px with sensitivity 0.5 gives 16 * 2 = 32 px.
        return new CloudViewDragHelper(parent, (int) (slop * (1.0F / sensitivity)), callback);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            // A down event never takes the gesture; it only resets state, so children still
            // receive taps.
            return false;
        case MotionEvent.ACTION_MOVE:
            // Interception begins on the first move that captures a child, after which the parent
            // is expected to send events to processTouchEvent.
            return checkDragStart(ev);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            endTouch(ev, false);
            return false;
        default:
            // Other actions, such as secondary pointers, keep intercepting only while a drag is
            // already under way.
            return dragging;
        }
    }

    public void processTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging)
            {
                // Lets a drag begin here too, when events arrive directly rather than through
                // interception.
                checkDragStart(ev);
            }
            if (dragging)
            {
                int index = ev.findPointerIndex(activePointerId);
                // The tracked pointer is missing from this event, so the move is skipped.
                if (index < 0)
                {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                // Moves by the change since the previous event rather than since the down point,
                // so a step the clamp refused is not added to the next one.
                moveCaptured((int) (x - lastX), (int) (y - lastY));
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            endTouch(ev, true);
            break;
        case MotionEvent.ACTION_CANCEL:
            endTouch(ev, false);
            break;
        default:
            break;
        }
    }

    private void startTouch(MotionEvent ev)
    {
        // Only the first pointer is followed for the whole gesture.
        activePointerId = ev.getPointerId(0);
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        dragging = false;
        capturedView = null;
        candidateView = findTopChildUnder((int) downX, (int) downY);
    }

    private boolean checkDragStart(MotionEvent ev)
    {
        if (dragging)
        {
            return true;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0 || candidateView == null)
        {
            return false;
        }
        float dx = ev.getX(index) - downX;
        float dy = ev.getY(index) - downY;
        // Compares squared distances to avoid a square root; with a slop of 8, the pointer must go
        // more than 8 px in any direction. If tryCaptureView refuses, it is asked again on later
        // moves.
        if (dx * dx + dy * dy > touchSlop * touchSlop && callback.tryCaptureView(candidateView, activePointerId))
        {
            capturedView = candidateView;
            dragging = true;
            // Resets the last point to the capture point so the child does not jump by the slop
            // distance on the first move.
            lastX = ev.getX(index);
            lastY = ev.getY(index);
            // Stops the parent's ancestors from taking over the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
            callback.onViewCaptured(capturedView, activePointerId);
        }
        return dragging;
    }

    private void moveCaptured(int dx, int dy)
    {
        View child = capturedView;
        if (child == null)
        {
            return;
        }
        int oldLeft = child.getLeft();
        int oldTop = child.getTop();
        // The callback gets the proposed edge and the step, and returns the edge to use; returning
        // the old edge cancels motion on that axis.
        int left = callback.clampViewPositionHorizontal(child, oldLeft + dx, dx);
        int top = callback.clampViewPositionVertical(child, oldTop + dy, dy);
        if (left != oldLeft)
        {
            child.offsetLeftAndRight(left - oldLeft);
        }
        if (top != oldTop)
        {
            child.offsetTopAndBottom(top - oldTop);
        }
        // onViewPositionChanged fires only when at least one axis actually moved.
        if (left != oldLeft || top != oldTop)
        {
            callback.onViewPositionChanged(child, left, top, left - oldLeft, top - oldTop);
        }
    }

    private void endTouch(MotionEvent ev, boolean released)
    {
        if (dragging && capturedView != null)
        {
            View child = capturedView;
            // State is cleared before the callback runs, so the callback sees the helper idle.
            capturedView = null;
            dragging = false;
            if (released)
            {
                // Velocity is always reported as zero on both axes.
                callback.onViewReleased(child, 0.0F, 0.0F);
            }
        }
        // Cleared whether or not a drag happened, so a plain tap leaves nothing behind for the
        // next gesture.
        candidateView = null;
        activePointerId = -1;
    }

    private View findTopChildUnder(int x, int y)
    {
        // Walks the children from last to first, so the one drawn on top wins where children
        // overlap. Hit bounds include the left and top edges but not the right and bottom ones,
        // and children that are not visible are skipped.
        for (int i = parent.getChildCount() - 1; i >= 0; i--)
        {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom())
            {
                return child;
            }
        }
        return null;
    }
}
