// Stand-in for the Kakao (Daum) Map SDK v1 (libDaumMapAndroid, net.daum.mf.map.api): a point of interest; the
// stand-in map view draws it as a dot.
package net.daum.mf.map.api;

import android.graphics.Bitmap;

/**
 * Holds a marker's name, tag, point, marker type, custom image and anchor, which defaults to
 * bottom centre (0.5, 1.0); this package's MapView reads only the point, so type, image and anchor
 * change nothing on screen.
 */
public class MapPOIItem {
    public enum MarkerType { BluePin, CustomImage }

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType = MarkerType.BluePin;
    private int customImageResourceId;
    private Bitmap customImageBitmap;
    private boolean customImageAutoscale = true;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public int getCustomImageResourceId() {
        return customImageResourceId;
    }

    public void setCustomImageResourceId(int customImageResourceId) {
        this.customImageResourceId = customImageResourceId;
    }

    public Bitmap getCustomImageBitmap() {
        return customImageBitmap;
    }

    public void setCustomImageBitmap(Bitmap customImageBitmap) {
        this.customImageBitmap = customImageBitmap;
    }

    public boolean isCustomImageAutoscale() {
        return customImageAutoscale;
    }

    public void setCustomImageAutoscale(boolean customImageAutoscale) {
        this.customImageAutoscale = customImageAutoscale;
    }

    public void setCustomImageAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }
}
