// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): a marker; the map view draws it as a dot in its tint.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

/**
 * Setters only store their value and never redraw the map, unlike the Naver SDK, where a changed
 * marker is redrawn at once.
 */
public class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    private int iconTintColor;
    private int width;
    private int height;
    private boolean iconPerspectiveEnabled;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public OverlayImage getIcon() {
        return icon;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public int getIconTintColor() {
        return iconTintColor;
    }

    public void setIconTintColor(int iconTintColor) {
        this.iconTintColor = iconTintColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isIconPerspectiveEnabled() {
        return iconPerspectiveEnabled;
    }

    public void setIconPerspectiveEnabled(boolean iconPerspectiveEnabled) {
        this.iconPerspectiveEnabled = iconPerspectiveEnabled;
    }
}
