// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the built-in marker images (drawn as tinted dots).
package com.naver.maps.map.util;

import com.naver.maps.map.overlay.OverlayImage;

public final class MarkerIcons {
    public static final OverlayImage BLACK = OverlayImage.fromResource(0);

    private MarkerIcons() {
    }
}
