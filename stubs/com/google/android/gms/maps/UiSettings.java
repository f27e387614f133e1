/*
 * Stand-in for Google Maps' map controls (a renderer, not rebuilt here): there are no controls to
 * set.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
