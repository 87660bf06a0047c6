// Stand-in for the host app's servlet reply observer.
package mqq.observer;

import android.os.Bundle;

public interface BusinessObserver {
	void onReceive(int type, boolean isSuccess, Bundle bundle);
}
