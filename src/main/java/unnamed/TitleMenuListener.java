/*
 * Click handler that calls the activity's face-management web view plugin actionFinish with the
 * activity's current person id.
 */
package unnamed;

import android.view.View;

import com.tencent.device.face.FaceManagementActivity;

public class TitleMenuListener implements View.OnClickListener {

  final FaceManagementActivity activity;

  public TitleMenuListener(FaceManagementActivity activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    FaceManagementActivity.getFaceMgrWebViewPlugin(activity)
        .actionFinish(FaceManagementActivity.getPersonId(activity));
  }

}
