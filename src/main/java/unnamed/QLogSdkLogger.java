/*
 * Forwards each SDK log level to QLog. Errors are written unconditionally at level 1; debug, info
 * and warning are written at level 2, and verbose through QLog.d at level 4, each only when
 * QLog.isColorLevel() holds. Every method returns 0.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * The player SDK's log lines go to QLog.
 */
public class QLogSdkLogger implements TVK_SDKMgr.OnLogListener
{
	public QLogSdkLogger()
	{
	}

	@Override
	public int d(String tag, String msg)
	{
		if (QLog.isColorLevel())
		{
			QLog.d(tag, 2, msg);
		}
		return 0;
	}

	@Override
	public int e(String tag, String msg)
	{
		QLog.e(tag, 1, msg);
		return 0;
	}

	@Override
	public int i(String tag, String msg)
	{
		if (QLog.isColorLevel())
		{
			QLog.i(tag, 2, msg);
		}
		return 0;
	}

	@Override
	public int v(String tag, String msg)
	{
		if (QLog.isColorLevel())
		{
			QLog.d(tag, 4, msg);
		}
		return 0;
	}

	@Override
	public int w(String tag, String msg)
	{
		if (QLog.isColorLevel())
		{
			QLog.w(tag, 2, msg);
		}
		return 0;
	}
}
