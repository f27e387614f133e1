/*
 * Copies an android Location's coordinates, together with a distance, into plain fields that the
 * database can store and read back through the no-argument constructor and setters. compareTo
 * orders points by that distance, so sorting a list of points restores route order.
 */
package hu.valvorix.andriod.finalproject.location;

import android.location.Location;

/**
 * One recorded point of a run, ordered along the run by its distance from the start in miles.
 */
public class MyLocation implements Comparable<MyLocation> {

    private double latitude;
    private double longitude;
    private double altitude;
    private float distance;

    // needed by the database to read a point back
    public MyLocation() {
    }

    /**
     * Only latitude, longitude and altitude are kept; accuracy, time and the rest of the Location
     * are dropped.
     */
    public MyLocation(Location location, float distance) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(MyLocation other) {
        // Points at the same distance compare as equal whatever their coordinates.
        return Float.compare(distance, other.distance);
    }
}
