// Stand-in for the outside services the app calls by full URL: Kakao Local (dapi.kakao.com: keyword and
// address search, coordinates to address and to region), Naver directions
// (naveropenapi.apigw.ntruss.com/map-direction/v1/driving), the Giftishow goods list
// (bizapi.giftishow.com/bizApi/goods), Google Places (places.googleapis.com: autocomplete predictions and place details
// for the Places SDK stand-in). Answers are computed from the stored collections `mapAddress` (one document per
// place/address), `giftishowGoods` and `googlePlace` (title, spot.lat/lon, place.address).
package stub.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.bson.Document;

final class Places {
    private Places() { }

    /** The answer for [path], or null when it is none of these services' paths. */
    static Object answer(Store store, String path, Api.Req r) {
        switch (path) {
            // Kakao's keyword search also takes size, x, y, radius, rect, sort and category
            // filters; this stub ignores them all. It matches the query as a plain
            // case-insensitive substring against the stored place name and addresses, and always
            // pages by 15.
            case "v2/local/search/keyword.json": return page(search(store, r.p("query"), true), r, Places::place);
            // Kakao's address search also takes a size parameter; it is ignored here, so pages are
            // always 15 long. Each hit is shaped by address(), which always reports the address
            // type as REGION_ADDR, whereas Kakao varies it with the kind of match.
            case "v2/local/search/address.json": return page(search(store, r.p("query"), false), r, Places::address);
            case "v2/local/geo/coord2address.json": {
                // Kakao resolves the address at any given point. This stub instead returns the
                // nearest stored mapAddress document within 1 km, so a point farther than that
                // from every stored address gives an empty list with total_count 0.
                Document near = nearest(store, r.p("x"), r.p("y"), 1.0);
                List<Document> docs = new ArrayList<>();
                if (near != null) docs.add(new Document("road_address", road(near)).append("address", jibun(near)));
                return new Document("meta", new Document("total_count", docs.size())).append("documents", docs);
            }
            case "v2/local/geo/coord2regioncode.json": {
                // Kakao answers this with two documents, a legal (B) region and an administrative
                // (H) one. This stub gives only the single H document of the nearest stored
                // address, at any distance. An x or y that is not a number gives no documents.
                Document near = nearest(store, r.p("x"), r.p("y"), Double.MAX_VALUE);
                List<Document> docs = new ArrayList<>();
                if (near != null) docs.add(regions(near, new Document("region_type", "H")
                        .append("address_name", String.join(" ", near.getList("region", String.class)).trim()))
                        .append("x", near.get("x")).append("y", near.get("y")));
                return new Document("meta", new Document("total_count", docs.size())).append("documents", docs);
            }
            case "map-direction/v1/driving": return driving(r);
            case "bizApi/goods": {
                List<Document> goods = store.collection("giftishowGoods");
                int size = Math.max(1, Integer.parseInt(r.p("Size").isEmpty() ? "20" : r.p("Size")));
                int start = Math.max(1, Integer.parseInt(r.p("start").isEmpty() ? "1" : r.p("start")));
                List<Document> list = goods.subList(Math.min(goods.size(), (start - 1) * size), Math.min(goods.size(), start * size));
                return new Document("code", "0000").append("message", null)
                        .append("result", new Document("listNum", goods.size()).append("goodsList", new ArrayList<>(list)));
            }
            case "v1/places:autocomplete": {
                String q = r.p("input").trim().toLowerCase(Locale.ROOT);
                List<Document> list = new ArrayList<>();
                for (Document d : store.find("googlePlace", d -> !q.isEmpty() && googleText(d).toLowerCase(Locale.ROOT).contains(q)))
                    list.add(new Document("placeId", d.getObjectId("_id").toHexString()).append("mainText", d.get("title")).append("text", googleText(d)));
                return new Document("suggestions", list);
            }
            default: return path.startsWith("v1/places/") ? googlePlace(store, path.substring("v1/places/".length())) : null;
        }
    }

    /** A stored `googlePlace` document as Google's place details, or null (404) for an unknown id. */
    private static Document googlePlace(Store store, String id) {
        List<Document> found = store.find("googlePlace", d -> d.getObjectId("_id").toHexString().equals(id));
        if (found.isEmpty()) return null;
        Document d = found.get(0), spot = d.get("spot", Document.class), place = d.get("place", Document.class);
        return new Document("id", id).append("displayName", d.get("title")).append("formattedAddress", place == null ? null : place.get("address"))
                .append("location", new Document("latitude", spot.get("lat")).append("longitude", spot.get("lon")));
    }

    /** The title, then the address where one is stored. */
    private static String googleText(Document d) {
        Document place = d.get("place", Document.class);
        return d.get("title") + (place == null ? "" : ", " + place.get("address"));
    }

    private static List<Document> search(Store store, String query, boolean places) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return store.find("mapAddress", d -> !q.isEmpty() && (!places || d.get("placeName") != null)
                && ((places && String.valueOf(d.get("placeName")).toLowerCase(Locale.ROOT).contains(q))
                || String.valueOf(d.get("addressName")).toLowerCase(Locale.ROOT).contains(q)
                || String.valueOf(d.get("roadAddressName")).toLowerCase(Locale.ROOT).contains(q)));
    }

    /** Kakao's paging: 15 a page, `page` from 1. */
    private static Document page(List<Document> found, Api.Req r, java.util.function.Function<Document, Document> shape) {
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        List<Document> docs = new ArrayList<>();
        for (int i = (page - 1) * 15; i < Math.min(found.size(), page * 15); i++) docs.add(shape.apply(found.get(i)));
        return new Document("meta", new Document("total_count", found.size()).append("pageable_count", found.size())
                .append("is_end", page * 15 >= found.size())).append("documents", docs);
    }

    private static Document place(Document d) {
        return new Document("id", d.getObjectId("_id").toHexString()).append("place_name", d.get("placeName"))
                .append("category_name", d.get("category", "")).append("address_name", d.get("addressName"))
                .append("road_address_name", d.get("roadAddressName", "")).append("phone", d.get("phone", ""))
                .append("x", d.get("x")).append("y", d.get("y"));
    }

    private static Document address(Document d) {
        return new Document("address_name", d.get("addressName")).append("address_type", "REGION_ADDR")
                .append("x", d.get("x")).append("y", d.get("y")).append("address", jibun(d)).append("road_address", road(d));
    }

    private static Document jibun(Document d) {
        return regions(d, new Document("address_name", d.get("addressName")));
    }

    private static Document road(Document d) {
        if (d.get("roadAddressName") == null) return null;
        return regions(d, new Document("address_name", d.get("roadAddressName"))).append("building_name", d.get("buildingName", ""))
                .append("zone_no", d.get("zoneNo", "")).append("x", d.get("x")).append("y", d.get("y"));
    }

    private static Document regions(Document d, Document into) {
        List<String> region = d.getList("region", String.class, List.of());
        for (int i = 0; i < 4; i++) into.append("region_" + (i + 1) + "depth_name", i < region.size() ? region.get(i) : "");
        return into;
    }

    /** The stored address nearest to x/y (longitude/latitude), if within [maxKm]. */
    private static Document nearest(Store store, String x, String y, double maxKm) {
        double[] at;
        try { at = new double[] {Double.parseDouble(x), Double.parseDouble(y)}; } catch (NumberFormatException e) { return null; }
        return store.collection("mapAddress").stream()
                .min(Comparator.comparingDouble(d -> km(at, point(d))))
                .filter(d -> km(at, point(d)) <= maxKm).orElse(null);
    }

    private static double[] point(Document d) {
        return new double[] {Double.parseDouble(String.valueOf(d.get("x"))), Double.parseDouble(String.valueOf(d.get("y")))};
    }

    /** Great-circle distance between two [lon, lat] points. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** A straight route through start, the waypoints and goal; distance in m, duration at 40 km/h in ms. */
    private static Document driving(Api.Req r) {
        List<List<Double>> path = new ArrayList<>();
        List<String> stops = new ArrayList<>(List.of(r.p("start")));
        if (!r.p("waypoints").isEmpty()) stops.addAll(List.of(r.p("waypoints").split("\\|")));
        stops.add(r.p("goal"));
        try {
            for (String s : stops) {
                String[] xy = s.split(":")[0].split(",");
                path.add(List.of(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
            }
        } catch (RuntimeException e) {
            return new Document("code", 2).append("message", "A point is not a \"x,y\" coordinate.");
        }
        if (path.get(0).equals(path.get(path.size() - 1))) return new Document("code", 1).append("message", "The start and the goal are the same.");
        double km = 0;
        for (int i = 1; i < path.size(); i++)
            km += km(new double[] {path.get(i - 1).get(0), path.get(i - 1).get(1)}, new double[] {path.get(i).get(0), path.get(i).get(1)});
        Document summary = new Document("start", new Document("location", path.get(0))).append("goal", new Document("location", path.get(path.size() - 1)))
                .append("distance", Math.round(km * 1000)).append("duration", Math.round(km / 40 * 3_600_000));
        String option = r.p("option").isEmpty() ? "traoptimal" : r.p("option");
        Document route = new Document();
        for (String o : option.split(",")) route.append(o, List.of(new Document("summary", summary).append("path", path)));
        return new Document("code", 0).append("message", "ok").append("route", route);
    }
}
