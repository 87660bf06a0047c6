/*
 * Shows one selected day between two arrow buttons and lets the user step through days within the
 * inclusive range [minTime, maxTime]. initView inflates the layout, wires both arrows to onClick
 * and starts at the current time. onClick routes to timeAdd or timeReduce, which move currentTime
 * by one day (86,400,000 ms), redraw the label through formatDisplayDate, notify the
 * DateSelectedListener and call updateArrows. setStartTime can later reset the lower bound to
 * midnight of a given day.
 */
package com.tencent.device.superav.ui.dateselect;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.qphone.base.util.QLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateSelectedView extends LinearLayout
  implements View.OnClickListener
{
  private DeviceInfo deviceInfo;
  private ImageView leftArrow;
  private DateSelectedListener listener;
  /**
   * Inclusive bounds for currentTime in epoch milliseconds. maxTime is fixed when the view is
   * built, and minTime is set in initView and may be replaced by setStartTime.
   */
  private long maxTime;
  private long minTime;
  private Pair newViewSize;
  private ImageView rightArrow;
  private TextView timeText;
  private boolean vertical;
  /**
   * Selected instant in epoch milliseconds. It keeps the time of day it had at construction,
   * because every step adds or subtracts whole days.
   */
  private long currentTime;

  public DateSelectedView(Context paramContext)
  {
    this(paramContext, null);
  }

  @TargetApi(11)
  public DateSelectedView(Context paramContext, AttributeSet attributeSet)
  {
    super(paramContext, attributeSet);
    setOrientation(LinearLayout.HORIZONTAL);
    initView(paramContext);
  }
  public void setDeviceInfo(DeviceInfo deviceInfo){

    this.deviceInfo = deviceInfo;
  }
  public void setViewWAndH(Pair  pair){

    this.newViewSize = pair;
  }
  public void setDateSelectedListener(DateSelectedListener listener){

    this.listener = listener;
  }
  protected void initView(Context paramContext)
  {
    View layout = LayoutInflater.from(getContext()).inflate(R.layout.date_change_view, null);
    this.leftArrow = ((ImageView)layout.findViewById(R.id.left_arrow));
    this.rightArrow = ((ImageView)layout.findViewById(R.id.right_arrow));
    this.timeText = ((TextView)layout.findViewById(R.id.time_text));
    this.leftArrow.setOnClickListener(this);
    this.rightArrow.setOnClickListener(this);
    this.addView(layout);
    currentTime = System.currentTimeMillis();
    // selectable range: the last seven days up to now
    this.minTime = currentTime - 7 * 24 * 60 * 60 * 1000;
    // maxTime equals the start instant, so the view cannot step past the moment it was created.
    // The window product, 604,800,000 ms, fits in int range before it is subtracted from the long.
    this.maxTime = currentTime;
    String date = formatDisplayDate(currentTime);
    this.timeText.setText(date);
    // Because currentTime starts at maxTime, this call disables the right arrow at once.
    updateArrows();
  }

  /**
   * Builds a Calendar for January 1 at 00:00:00 of the current year and compares the given instant
   * against it; e.g. if now is in March, an instant in last December gets the prefix while one in
   * mid-January does not. The month-day pattern itself carries no year.
   */
  private String formatDisplayDate(long paramLong)
  {
    Date localDate;
    try
    {
      localDate = new Date(paramLong);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localDate = null;
    }
    Calendar localCalendar2 = Calendar.getInstance();
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.set(Calendar.YEAR, localCalendar2.get(Calendar.YEAR));
    localCalendar1.set(Calendar.MONTH, 0);
    localCalendar1.set(Calendar.DATE, 1);
    localCalendar1.set(Calendar.HOUR_OF_DAY, 0);
    localCalendar1.set(Calendar.MINUTE, 0);
    localCalendar1.set(Calendar.SECOND, 0);
    localCalendar2.setTime(localDate);
    // dates before the start of the current year get a "last year" prefix
    if (localCalendar2.before(localCalendar1))
      return "去年  " + new SimpleDateFormat("MM月dd日").format(localDate);
    return new SimpleDateFormat("MM月dd日").format(localDate);
  }

  /**
   * Stores the flag and redraws the label for currentTime; the label text does not depend on the
   * flag.
   */
  public void setViewOrientation(boolean paramBoolean)
  {
    this.vertical = paramBoolean;
    String dateString = formatDisplayDate(this.currentTime);
    this.timeText.setText(dateString);
  }

  public void setBackgroundResourceId(int paramInt)
  {
    setBackgroundResource(paramInt);
  }

  /**
   * The right-arrow case has no statements, so control leaves the switch and reaches timeAdd. The
   * default and left-arrow cases return before that.
   */
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.left_arrow:
      timeReduce();
      return;
    case R.id.right_arrow:
    }
    timeAdd();
  }

  private void timeAdd()
  {
    if (QLog.isColorLevel())
      QLog.e("DateSelectedView", 4, "timeAdd current date = " + formatFullDate(this.currentTime));
    // Accepts the step only if the result stays at or below maxTime. With currentTime one day
    // before maxTime, l equals maxTime and is accepted; the next tap computes maxTime + 86,400,000
    // and nothing changes. The listener hears only accepted steps.
    long l = currentTime + 24 * 60 * 60 * 1000;
    if (l <= maxTime)
    {
      currentTime = l;
      String date2 = formatDisplayDate(this.currentTime);
      this.timeText.setText(date2);
      if (this.listener != null)
        this.listener.onDateSelected(this.currentTime);
      updateArrows();
    }
  }

  private void timeReduce()
  {
    if (QLog.isColorLevel())
      QLog.e("DateSelectedView", 4, "timeReduce current date = " + formatFullDate(this.currentTime));
    // Mirror of timeAdd against minTime: from the initial state, seven steps back land exactly on
    // minTime and an eighth is refused.
    long l = this.currentTime - 24 * 60 * 60 * 1000;
    if (l >= this.minTime)
    {
      currentTime = l;
      String date2 = formatDisplayDate(this.currentTime);
      this.timeText.setText(date2);
      if (this.listener != null)
        this.listener.onDateSelected(this.currentTime);
      updateArrows();
    }
  }

  /**
   * Compares days as yyyy-MM-dd strings, so any instant on the same calendar day as a bound counts
   * as being at it. Only one branch runs: on the max day just the right arrow is disabled and the
   * left one keeps its previous state, and both are re-enabled only when the day matches neither
   * bound.
   */
  private void updateArrows()
  {
    if (formatFullDate(this.currentTime).equals(formatFullDate(this.maxTime)))
    {
      this.rightArrow.setEnabled(false);
      this.rightArrow.setClickable(false);
    }
    else if (formatFullDate(this.currentTime).equals(formatFullDate(this.minTime)))
    {
      this.leftArrow.setEnabled(false);
      this.leftArrow.setClickable(false);
    }
    else
    {
      this.leftArrow.setEnabled(true);
      this.leftArrow.setClickable(true);
      this.rightArrow.setEnabled(true);
      this.rightArrow.setClickable(true);
    }
  }

  /**
   * Truncates the instant to local midnight (Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE,
   * SECOND and MILLISECOND) and uses that as minTime. currentTime is not moved, so if it now lies
   * before minTime, timeReduce refuses any further step back.
   */
  public void setStartTime(long paramLong)
  {
    GregorianCalendar localGregorianCalendar = new GregorianCalendar();
    localGregorianCalendar.setTimeInMillis(paramLong);
    localGregorianCalendar.set(11, 0);
    localGregorianCalendar.set(12, 0);
    localGregorianCalendar.set(13, 0);
    localGregorianCalendar.set(14, 0);
    this.minTime = localGregorianCalendar.getTimeInMillis();
    updateArrows();
  }

  public void setEndTime(long paramLong)
  {
  }

  /**
   * Day key in the default time zone, used by the log lines and by updateArrows.
   */
  private String formatFullDate(long paramLong)
  {
    Date localDate = new Date(paramLong);
    return new SimpleDateFormat("yyyy-MM-dd").format(localDate);
  }

  /**
   * Receives the new currentTime in epoch milliseconds after each accepted step; initView,
   * setStartTime and setViewOrientation never call it.
   */
  public abstract interface DateSelectedListener
  {
    public abstract void onDateSelected(long paramLong);
  }
}
