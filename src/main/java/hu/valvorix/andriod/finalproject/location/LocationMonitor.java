/*
 * Registers one LocationListener with the GPS provider and forwards each fix, and each provider
 * status change as a short text, to the single observer given. The manager and listener are kept
 * in fields so that stopLocationMonitering can remove the same listener later; it must therefore
 * run only after startLocationMonitoring.
 */
package hu.valvorix.andriod.finalproject.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the LocationManager for GPS fixes and hands them to one observer.
 */
public class LocationMonitor {

    public interface LocationObserver {
        void locationInfo(String msg);

        void locationAvailable(Location location);
    }

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Throws SecurityException when the location permission is not held.
     */
    public void startLocationMonitoring(final LocationObserver observer,
                                        LocationManager locationManager) {
        this.locationManager = locationManager;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                observer.locationAvailable(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // For example "gps status: 2", where status is the provider's raw int code.
                observer.locationInfo(provider + " status: " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                observer.locationInfo(provider + " enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                observer.locationInfo(provider + " disabled");
            }
        };
        // A minimum time of zero and a minimum distance of zero ask for every fix the provider
        // produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                locationListener);
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public void stopLocationMonitering() {
        // Before any start both fields are null, so calling this first throws
        // NullPointerException.
        locationManager.removeUpdates(locationListener);
    }
}
