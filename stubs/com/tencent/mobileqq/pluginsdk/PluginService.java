// Stand-in for the host app's base class of plug-in services: a plain android.app.Service.
package com.tencent.mobileqq.pluginsdk;

import android.app.Service;

public abstract class PluginService extends Service {
}
