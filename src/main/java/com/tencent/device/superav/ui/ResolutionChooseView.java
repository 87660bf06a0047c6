/*
 * A clickable label that shows a device's video definition and opens a popup for choosing between
 * three levels. The choice is stored per device in the "qsmart_preference" preferences under the
 * key din + "def_key", with 3 as the default. setDeviceInfo must come before init,
 * setViewOrientation, refreshDefinition or setCurrentDefination, because they build that key from
 * deviceInfo.din. setMediator must come before a popup row is clicked. A click on the label builds
 * or shows the popup. A click on a row reports the button and sets, saves and sends the new
 * definition to the mediator.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.utils.SmartDeviceReport;

public class ResolutionChooseView
  extends LinearLayout
  implements View.OnClickListener
{
  private TextView currentText;
  /**
   * Built lazily by showPopup and set back to null by dismissPopup, so its row views are rebuilt
   * each time it is opened after a dismissal.
   */
  private PopupWindow popupWindow;
  private VideoViewMediator mediator;
  // 1: smooth, 2: standard, 3: high definition
  private int definition = 3;
  private ImageView checkHigh;
  private View popupContent;
  private View layoutHigh;
  private View layoutStandard;
  private View layoutSmooth;
  private TextView textHigh;
  private TextView textStandard;
  private TextView textSmooth;
  private ImageView checkStandard;
  private ImageView checkSmooth;
  private DeviceInfo deviceInfo;
  /**
   * Chooses how the popup is placed, and whether unselected rows get a dark background or a
   * transparent one.
   */
  private boolean isVertical;
  private Pair<Integer, Integer> viewSize;
  
  @TargetApi(11)
  public ResolutionChooseView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // 0 is HORIZONTAL, for the single label that init adds.
    setOrientation(0);
  }
  
  public ResolutionChooseView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public void setViewWAndH(Pair<Integer, Integer> paramPair)
  {
    this.viewSize = paramPair;
  }
  
  /**
   * Needs deviceInfo. The label wraps its content, is centred vertically (gravity 16), is white
   * (-1) and shows the stored definition. The whole view is its own click target.
   */
  public void init(Context paramContext)
  {
    this.currentText = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams.gravity = 16;
    this.currentText.setLayoutParams(localLayoutParams);
    this.currentText.setTextSize(14.0F);
    this.currentText.setTextColor(-1);
    SharedPreferences localSharedPreferences = CommonUtil.getPreferences("qsmart_preference", 0);
    // For din 12345 the key is "12345def_key"; with no stored value this reads 3.
    this.definition = localSharedPreferences.getInt(this.deviceInfo.din + "def_key", 3);
    updateText();
    super.addView(this.currentText);
    setOnClickListener(this);
  }
  
  /**
   * Reloads the stored definition as well, so the label stays in step. The new flag takes effect
   * the next time the popup is shown.
   */
  public void setViewOrientation(boolean paramBoolean)
  {
    this.isVertical = paramBoolean;
    SharedPreferences localSharedPreferences = CommonUtil.getPreferences("qsmart_preference", 0);
    this.definition = localSharedPreferences.getInt(this.deviceInfo.din + "def_key", 3);
    updateText();
  }
  
  public void refreshDefinition()
  {
    SharedPreferences localSharedPreferences = CommonUtil.getPreferences("qsmart_preference", 0);
    this.definition = localSharedPreferences.getInt(this.deviceInfo.din + "def_key", 3);
    updateText();
  }
  
  public void setBackgroundResId(int paramInt)
  {
    setBackgroundResource(paramInt);
  }
  
  /**
   * The window is focusable and outside-touchable and has a non-null transparent background, so a
   * touch outside it closes it. Rows 1, 2 and 3 are wired to the high, standard and smooth fields.
   */
  @TargetApi(11)
  private void showPopup()
  {
    if (this.popupWindow == null)
    {
      this.popupWindow = new PopupWindow(-2, -2);
      this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      this.popupWindow.setTouchable(true);
      this.popupWindow.setFocusable(true);
      this.popupWindow.setOutsideTouchable(true);
      View localView = LayoutInflater.from(getContext()).inflate(R.layout.popup_layout, null);
      this.popupWindow.setContentView(localView);
      this.popupContent = localView.findViewById(R.id.popup);
      
      this.layoutHigh = localView.findViewById(R.id.layout1);
      this.layoutHigh.setOnClickListener(this);
      this.textHigh = ((TextView)localView.findViewById(R.id.text1));
      this.checkHigh = ((ImageView)localView.findViewById(R.id.check1));
      
      this.layoutStandard = localView.findViewById(R.id.layout2);
      this.layoutStandard.setOnClickListener(this);
      this.textStandard = ((TextView)localView.findViewById(R.id.text2));
      this.checkStandard = ((ImageView)localView.findViewById(R.id.check2));
      
      this.layoutSmooth = localView.findViewById(R.id.layout3);
      this.layoutSmooth.setOnClickListener(this);
      this.textSmooth = ((TextView)localView.findViewById(R.id.text3));
      this.checkSmooth = ((ImageView)localView.findViewById(R.id.check3));
    }
    if (this.popupWindow != null)
    {
      // An already showing popup is left as it is and is not restyled.
      if (this.popupWindow.isShowing()) {
        return;
      }
      // Vertical: dropped below the label with a 22dp x offset. Otherwise: placed at 49dp, 231dp
      // from the window's top-left corner (51 is TOP|LEFT).
      if (this.isVertical) {
        this.popupWindow.showAsDropDown(this, CommonUtil.dpToPx(getContext(), 22.0F), 0);
      } else {
        this.popupWindow.showAtLocation(this, 51, CommonUtil.dpToPx(getContext(), 49.0F), CommonUtil.dpToPx(getContext(), 231.0F));
      }
    }
    // The selected row shows its check, white text and the highlight background. The others hide
    // their check as INVISIBLE (4), so the space is kept, and get blue text. Any value other than
    // 1 or 2 is styled as high definition.
    if (this.definition == 1)
    {
      this.currentText.setText("流畅");
      this.checkHigh.setVisibility(4);
      this.checkStandard.setVisibility(4);
      this.checkSmooth.setVisibility(0);
      
      this.textHigh.setTextColor(Color.parseColor("#1463a7"));
      this.textStandard.setTextColor(Color.parseColor("#1463a7"));
      this.textSmooth.setTextColor(-1);
      if (this.isVertical)
      {
        this.layoutHigh.setBackgroundColor(Color.parseColor("#02335e"));
        this.layoutStandard.setBackgroundColor(Color.parseColor("#02335e"));
      }
      else
      {
        this.layoutHigh.setBackgroundColor(0);
        this.layoutStandard.setBackgroundColor(0);
      }
      this.layoutSmooth.setBackgroundColor(Color.parseColor("#0e66b3"));
    }
    else if (this.definition == 2)
    {
      this.currentText.setText("标清");
      this.checkHigh.setVisibility(4);
      this.checkStandard.setVisibility(0);
      this.checkSmooth.setVisibility(4);
      
      this.textHigh.setTextColor(Color.parseColor("#1463a7"));
      this.textStandard.setTextColor(-1);
      this.textSmooth.setTextColor(Color.parseColor("#1463a7"));
      if (this.isVertical)
      {
        this.layoutHigh.setBackgroundColor(Color.parseColor("#02335e"));
        this.layoutSmooth.setBackgroundColor(Color.parseColor("#02335e"));
      }
      else
      {
        this.layoutHigh.setBackgroundColor(0);
        this.layoutSmooth.setBackgroundColor(0);
      }
      this.layoutStandard.setBackgroundColor(Color.parseColor("#0e66b3"));
    }
    else
    {
      this.currentText.setText("高清");
      this.checkHigh.setVisibility(0);
      this.checkStandard.setVisibility(4);
      this.checkSmooth.setVisibility(4);
      
      this.textHigh.setTextColor(-1);
      this.textStandard.setTextColor(Color.parseColor("#1463a7"));
      this.textSmooth.setTextColor(Color.parseColor("#1463a7"));
      if (this.isVertical)
      {
        this.layoutStandard.setBackgroundColor(Color.parseColor("#02335e"));
        this.layoutSmooth.setBackgroundColor(Color.parseColor("#02335e"));
      }
      else
      {
        this.layoutStandard.setBackgroundColor(0);
        this.layoutSmooth.setBackgroundColor(0);
      }
      this.layoutHigh.setBackgroundColor(Color.parseColor("#0e66b3"));
    }
  }
  
  /**
   * Only a showing popup is dismissed and dropped; a popup that is built but hidden is kept for
   * reuse.
   */
  public void dismissPopup()
  {
    if (this.popupWindow != null) {
      if (this.popupWindow.isShowing())
      {
        this.popupWindow.dismiss();
        this.popupWindow = null;
      }
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    // A click on this view itself opens the popup; every other click comes from a popup row.
    if (paramView == this)
    {
      showPopup();
    }
    else
    {
      // Reports before the id switch, so a click from any other view is still reported.
      SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 4, 0, this.deviceInfo.productId);
      switch (paramView.getId())
      {
      case R.id.layout1: 
        this.definition = 3;
        dismissPopup();
        this.currentText.setText("高清");
        // Throws if setMediator has not been called; the level goes to the mediator before it is
        // saved.
        this.mediator.changeDefinition(3, true);
        // Saving here lets init or refreshDefinition restore this level later. Because
        // dismissPopup set the window to null, the next showPopup restyles fresh rows from
        // definition.
        setCurrentDefination(3);
        
        this.checkHigh.setVisibility(4);
        this.checkStandard.setVisibility(4);
        this.checkSmooth.setVisibility(0);
        
        this.textHigh.setTextColor(Color.parseColor("#1463a7"));
        this.textStandard.setTextColor(Color.parseColor("#1463a7"));
        this.textSmooth.setTextColor(-1);
        if (this.isVertical)
        {
          this.layoutHigh.setBackgroundColor(Color.parseColor("#02335e"));
          this.layoutStandard.setBackgroundColor(Color.parseColor("#02335e"));
        }
        else
        {
          this.layoutHigh.setBackgroundColor(0);
          this.layoutStandard.setBackgroundColor(0);
        }
        this.layoutSmooth.setBackgroundColor(Color.parseColor("#0e66b3"));
        break;
      case R.id.layout2: 
        this.definition = 2;
        dismissPopup();
        this.currentText.setText("标清");
        this.mediator.changeDefinition(2, true);
        setCurrentDefination(2);
        
        this.checkHigh.setVisibility(4);
        this.checkStandard.setVisibility(0);
        this.checkSmooth.setVisibility(4);
        
        this.textHigh.setTextColor(Color.parseColor("#1463a7"));
        this.textStandard.setTextColor(-1);
        this.textSmooth.setTextColor(Color.parseColor("#1463a7"));
        if (this.isVertical)
        {
          this.layoutHigh.setBackgroundColor(Color.parseColor("#02335e"));
          this.layoutSmooth.setBackgroundColor(Color.parseColor("#02335e"));
        }
        else
        {
          this.layoutHigh.setBackgroundColor(0);
          this.layoutSmooth.setBackgroundColor(0);
        }
        this.layoutStandard.setBackgroundColor(Color.parseColor("#0e66b3"));
        break;
      case R.id.layout3: 
        this.definition = 1;
        dismissPopup();
        this.currentText.setText("流畅");
        this.mediator.changeDefinition(1, true);
        setCurrentDefination(1);
        
        this.checkHigh.setVisibility(0);
        this.checkStandard.setVisibility(4);
        this.checkSmooth.setVisibility(4);
        
        this.textHigh.setTextColor(-1);
        this.textStandard.setTextColor(Color.parseColor("#1463a7"));
        this.textSmooth.setTextColor(Color.parseColor("#1463a7"));
        if (this.isVertical)
        {
          this.layoutStandard.setBackgroundColor(Color.parseColor("#02335e"));
          this.layoutSmooth.setBackgroundColor(Color.parseColor("#02335e"));
        }
        else
        {
          this.layoutStandard.setBackgroundColor(0);
          this.layoutSmooth.setBackgroundColor(0);
        }
        this.layoutHigh.setBackgroundColor(Color.parseColor("#0e66b3"));
      }
    }
  }
  
  public void setMediator(VideoViewMediator paramVideoViewMediator)
  {
    this.mediator = paramVideoViewMediator;
  }
  
  /**
   * Sets the field and commits to preferences at once, but does not touch the label; callers
   * update the text themselves.
   */
  public void setCurrentDefination(int paramInt)
  {
    this.definition = paramInt;
    SharedPreferences.Editor localEditor = CommonUtil.getPreferences("qsmart_preference", 0).edit();
    localEditor.putInt(this.deviceInfo.din + "def_key", paramInt).commit();
  }
  
  public void setDeviceInfo(DeviceInfo paramDeviceInfo)
  {
    this.deviceInfo = paramDeviceInfo;
  }
  
  /**
   * Stored values other than 1 and 2, such as 0, show the high-definition text.
   */
  public void updateText()
  {
    if (this.definition == 1) {
      this.currentText.setText("流畅");
    } else if (this.definition == 2) {
      this.currentText.setText("标清");
    } else {
      this.currentText.setText("高清");
    }
  }
  
  /**
   * Colours only the label, so init must have created it first.
   */
  public void setTextColor(int paramInt)
  {
    this.currentText.setTextColor(paramInt);
  }
}
