/*
 * Wraps the Android LocationManager. start() subscribes one listener to the GPS, network and
 * passive providers, and each update is cached and forwarded to an optional ILocListener. The
 * getters read the cached location. If nothing is cached yet, they fall back to the last known fix
 * from GPS, then network, then passive, and return 0 when none exists. stop() ends all three
 * subscriptions at once because they share the listener. openSettings and getProviders are thin
 * helpers.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

public class LocManager implements ILocManager {

    public LocManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Optional, and can be replaced at any time; each update goes to whichever listener is set
     * when it arrives.
     */
    private ILocListener locListener = null;

    public ILocListener getLocListener() {
        return locListener;
    }


    public void setLocListener(ILocListener locListener) {
        this.locListener = locListener;
    }

    public interface ILocListener {
        void onLocChanged(double lat, double lon, float accuracy);

        void onStatusChanged(String provider, int status);
    }

    private LocationManager locationManager;
    /**
     * A single instance is registered with all three providers, so one removeUpdates call in
     * stop() detaches it from every provider.
     */
    private LocationListener locationListener =
        new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocManager.this.location = location;
                // Without a registered listener, updates are only cached.
                if (locListener != null)
                    locListener.onLocChanged(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (locListener != null)
                    locListener.onStatusChanged(provider, status);
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

    public void start() {
        // GPS and network ask for updates at least 1000 ms and 5 m apart; passive uses 2000 ms and
        // 1 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5, locationListener);
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000, 1, locationListener);
    }

    private Location location = null;

    @Override
    public double getLastLat() {
        // The cached location is filled from getLastKnownLocation until a listener update
        // replaces it.
        if (location == null) {
            getLastLocation();
        }
        // Returns 0 when no provider has any fix.
        return (location != null) ? location.getLatitude() : 0;
    }

    @Override
    public double getLastLon() {
        if (location == null) {
            getLastLocation();
        }
        return (location != null) ? location.getLongitude() : 0;
    }

    @Override
    public float getAcuracy() {
        if (location == null) {
            getLastLocation();
        }
        return (location != null) ? location.getAccuracy() : 0;
    }

    /**
     * The first non-null fix wins in the order GPS, network, passive. If all are null, location
     * stays null and the next getter call tries again.
     */
    private void getLastLocation() {
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    public void stop() {
        locationManager.removeUpdates(locationListener);
    }

    public void openSettings(Activity activity) {
        // Opens the system screen where the user can turn location sources on.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public List<String> getProviders() {
        return locationManager.getAllProviders();
    }
}
