// Stand-in for the host app's location service: answers with the newest last known location of
// android.location.LocationManager, or with a failure (-1, no info) when there is none.
package com.tencent.mobileqq.app.soso;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tencent.common.app.BaseApplicationImpl;

public class SosoInterface {

    // Answers at once on the calling thread: 0 and the location, or -1 and null.
    public static void startLocation(OnLocationListener listener) {
        Location location = lastKnownLocation();
        if (location == null) {
            listener.onLocationFinish(-1, null);
        } else {
            listener.onLocationFinish(0, new SosoLbsInfo(new SosoLocation(location)));
        }
    }

    private static Location lastKnownLocation() {
        Context context = BaseApplicationImpl.getContext();
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public static abstract class OnLocationListener {
        // The host's request options (accuracy level, GPS, cache age, address, caller tag); the
        // last known location needs none of them.
        public OnLocationListener(int level, boolean askGps, boolean reqLocation, long maxCacheInterval,
                                  boolean goonListen, boolean reqAddress, String tag) {
        }

        public abstract void onLocationFinish(int errCode, SosoLbsInfo info);
    }

    public static class SosoLbsInfo {
        public final SosoLocation location;

        public SosoLbsInfo(SosoLocation location) {
            this.location = location;
        }
    }

    public static class SosoLocation {
        public final double latitude;
        public final double longitude;
        public final float accuracy;

        public SosoLocation(Location l) {
            this.latitude = l.getLatitude();
            this.longitude = l.getLongitude();
            this.accuracy = l.getAccuracy();
        }
    }
}
