// Stand-in for the host app's friend picker (opened by class for a result): a plain Activity; the
// host's picker answers with the ResultRecord list "result_set".
package com.tencent.mobileqq.activity.selectmember;

import android.app.Activity;

public class SelectMemberActivity extends Activity {
}
