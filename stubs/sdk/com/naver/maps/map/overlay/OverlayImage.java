// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): a marker image, kept by its source (a drawable id or a
// view); the stand-in map view draws markers as dots, not their images.
package com.naver.maps.map.overlay;

import android.view.View;

public final class OverlayImage {
    private final int resourceId;
    private final View view;

    private OverlayImage(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId, null);
    }

    public static OverlayImage fromView(View view) {
        return new OverlayImage(0, view);
    }
}
