// Stand-in for the host app's AIDL interface of the smart-device service: what AIDL generates for
// the in-process case (no cross-process proxy).
package cooperation.smartdevice.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartDeviceService extends IInterface {
	Bundle transfer(String cmd, Bundle params) throws RemoteException;

	void transferAsync(String cmd, Bundle params) throws RemoteException;

	abstract static class Stub extends Binder implements ISmartDeviceService {
		private static final String DESCRIPTOR = "cooperation.smartdevice.ipc.ISmartDeviceService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISmartDeviceService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// Remote binders give null here; generated AIDL returns a Proxy.
			return local instanceof ISmartDeviceService ? (ISmartDeviceService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
