// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): an info window; the map view draws its adapter's text
// above its position.
package com.naver.maps.map.overlay;

import android.content.Context;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public class InfoWindow extends Overlay {
    public abstract static class Adapter {
    }

    public abstract static class DefaultTextAdapter extends Adapter {
        public DefaultTextAdapter(Context context) {
        }

        public abstract CharSequence getText(InfoWindow infoWindow);
    }

    private Adapter adapter;
    private LatLng position;
    private int offsetY;

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Opens the window on the map at its position. */
    public void open(NaverMap map) {
        setMap(map);
    }
}
