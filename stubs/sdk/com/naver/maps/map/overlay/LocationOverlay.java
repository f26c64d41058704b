// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the map's own location mark, drawn as a blue dot.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public class LocationOverlay {
    private LatLng position;
    private boolean visible;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
