// Stand-in for the Kakao (Daum) Map SDK v1 (libDaumMapAndroid, net.daum.mf.map.api): a geographic point.
package net.daum.mf.map.api;

public class MapPoint {
    final double latitude;
    final double longitude;

    private MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }
}
