package im.delight.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the simple location library, which no registry serves: latitude and longitude of
 * the newest last known fix from the LocationManager's providers, 0 when there is none.
 */
public class SimpleLocation {

    private final LocationManager locationManager;

    public SimpleLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastFix() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public double getLatitude() {
        Location fix = lastFix();
        return fix == null ? 0 : fix.getLatitude();
    }

    public double getLongitude() {
        Location fix = lastFix();
        return fix == null ? 0 : fix.getLongitude();
    }
}
