// Stand-in for the host app's Handler: a plain android.os.Handler.
package mqq.os;

import android.os.Handler;
import android.os.Looper;

public class MqqHandler extends Handler {
	public MqqHandler(Looper looper) {
		super(looper);
	}
}
