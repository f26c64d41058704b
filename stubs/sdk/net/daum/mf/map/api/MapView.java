// Stand-in for the Kakao (Daum) Map SDK v1 (libDaumMapAndroid, net.daum.mf.map.api): the map view. A plain View on
// a solid background that keeps its centre, zoom level and POI items and draws the items as dots; no tiles.
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private static final int MIN_LEVEL = 1;
    private static final int MAX_LEVEL = 14;

    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapPoint center = MapPoint.mapPointWithGeoCoord(37.5666102, 126.9783881);
    private int zoomLevel = 4;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF));
    }

    public void setMapCenterPointAndZoomLevel(MapPoint point, int zoomLevel, boolean animated) {
        this.center = point;
        this.zoomLevel = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, zoomLevel));
        invalidate();
    }

    public void zoomIn(boolean animated) {
        setMapCenterPointAndZoomLevel(center, zoomLevel - 1, animated);
    }

    public void zoomOut(boolean animated) {
        setMapCenterPointAndZoomLevel(center, zoomLevel + 1, animated);
    }

    public void addPOIItem(MapPOIItem item) {
        poiItems.add(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // A lower level is closer: each level halves the scale.
        double pixelsPerDegree = 256.0 * Math.pow(2, 19 - zoomLevel) / 360.0 * density;
        paint.setColor(Color.rgb(0xFF, 0x57, 0x22));
        for (MapPOIItem item : poiItems) {
            MapPoint point = item.getMapPoint();
            if (point == null) continue;
            float x = (float) (getWidth() / 2.0 + (point.longitude - center.longitude) * pixelsPerDegree);
            float y = (float) (getHeight() / 2.0 - (point.latitude - center.latitude) * pixelsPerDegree);
            canvas.drawCircle(x, y, 8 * density, paint);
        }
    }
}
