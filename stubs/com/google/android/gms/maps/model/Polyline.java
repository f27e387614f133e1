/*
 * Stand-in for Google Maps' Polyline (a renderer, not rebuilt here): the points it was added with.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Returns the stored list itself; the real Polyline returns a snapshot of its points.
     */
    public List<LatLng> getPoints() {
        return points;
    }
}
