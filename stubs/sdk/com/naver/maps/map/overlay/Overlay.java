// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the base of every overlay; it keeps the map it is on,
// its visibility, z-index and click listener.
package com.naver.maps.map.overlay;

import com.naver.maps.map.NaverMap;

/**
 * setMap moves the overlay between maps' overlay lists; setZIndex only stores the value and
 * doesn't redraw, unlike the Naver SDK, which redraws at once.
 */
public abstract class Overlay {
    public interface OnClickListener {
        boolean onClick(Overlay overlay);
    }

    private NaverMap map;
    private boolean visible = true;
    private int zIndex;
    private OnClickListener onClickListener;

    public NaverMap getMap() {
        return map;
    }

    public void setMap(NaverMap map) {
        if (this.map != null) {
            this.map.getOverlays().remove(this);
            this.map.invalidate();
        }
        this.map = map;
        if (map != null) {
            map.getOverlays().add(this);
            map.invalidate();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) map.invalidate();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
