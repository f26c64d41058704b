// Stand-in for the app's backend (https://api.example/ ...): the query engine. A subset of Mongo's
// query language and aggregation, as the app sends it: the object-form pipeline of
// bnb/aggregateForTableWithDocTimeline ($geoNear, $match, $lookups, $group, $groupSort, $sort,
// $skip/$limit with and without `$`, $project), the array form of customQuery and of lookups,
// `filters`/`sorts` lists, and the `_docTimeline` summaries put on every returned document.
package stub.backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.bson.BsonRegularExpression;
import org.bson.Document;
import org.bson.types.ObjectId;

/**
 * Mongo's BSON sort order by type is mirrored by rank(), but the value rules below differ from
 * MongoDB's in the places marked.
 */
final class Query {
    private Query() {}

    // ---- paths and values ----

    /** Every value at a dotted path, arrays traversed as Mongo does. */
    static List<Object> values(Object doc, String path) {
        List<Object> out = new ArrayList<>();
        collect(doc, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(Object cur, String[] parts, int i, List<Object> out) {
        if (i == parts.length) { out.add(cur); return; }
        if (cur instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) cur;
            if (m.containsKey(parts[i])) collect(m.get(parts[i]), parts, i + 1, out);
        } else if (cur instanceof List) {
            List<?> l = (List<?>) cur;
            if (parts[i].matches("\\d+")) {
                int n = Integer.parseInt(parts[i]);
                if (n < l.size()) collect(l.get(n), parts, i + 1, out);
            } else for (Object e : l) collect(e, parts, i, out);
        }
    }

    static Object get(Object doc, String path) {
        List<Object> v = values(doc, path);
        return v.isEmpty() ? null : v.get(0);
    }

    static boolean equal(Object a, Object b) {
        if (a == null || b == null) return a == b;
        // An ObjectId here equals its hex string, and a Boolean equals the text "true" or "false".
        // MongoDB compares by BSON type, so an ObjectId never equals a string there, and a boolean
        // never equals text.
        if (a instanceof ObjectId || b instanceof ObjectId) return Objects.equals(Store.oid(a), Store.oid(b));
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        if (a instanceof Date || b instanceof Date) return compare(a, b) == 0;
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> x = (Map<?, ?>) a, y = (Map<?, ?>) b;
            if (x.size() != y.size()) return false;
            for (Object k : x.keySet()) if (!y.containsKey(k) || !equal(x.get(k), y.get(k))) return false;
            return true;
        }
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            if (x.size() != y.size()) return false;
            for (int i = 0; i < x.size(); i++) if (!equal(x.get(i), y.get(i))) return false;
            return true;
        }
        if (a instanceof Boolean || b instanceof Boolean) return a.toString().equals(b.toString());
        return a.equals(b);
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Number) return 1;
        if (v instanceof String) return 2;
        if (v instanceof Map) return 3;
        if (v instanceof List) return 4;
        if (v instanceof ObjectId) return 5;
        if (v instanceof Boolean) return 6;
        if (v instanceof Date) return 7;
        return 8;
    }

    static int compare(Object a, Object b) {
        // Numbers are turned into dates and valid hex strings into ObjectIds before ranking.
        // MongoDB orders values of different types by type alone and converts nothing.
        if (a instanceof Date && b instanceof Number) b = new Date(((Number) b).longValue());
        if (b instanceof Date && a instanceof Number) a = new Date(((Number) a).longValue());
        if (a instanceof ObjectId && b instanceof String && ObjectId.isValid((String) b)) b = new ObjectId((String) b);
        if (b instanceof ObjectId && a instanceof String && ObjectId.isValid((String) a)) a = new ObjectId((String) a);
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof ObjectId) return ((ObjectId) a).compareTo((ObjectId) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        return a == null ? 0 : a.toString().compareTo(b.toString());
    }

    // ---- matching ----

    static boolean matches(Object doc, Map<?, ?> query, Map<String, Object> vars) {
        if (query == null) return true;
        for (Map.Entry<?, ?> e : query.entrySet()) {
            String key = e.getKey().toString();
            Object cond = e.getValue();
            switch (key) {
                case "$and": for (Object q : list(cond)) if (!matches(doc, (Map<?, ?>) q, vars)) return false; break;
                case "$or": if (list(cond).stream().noneMatch(q -> matches(doc, (Map<?, ?>) q, vars))) return false; break;
                case "$expr": if (!truthy(eval(cond, doc, vars))) return false; break;
                default: if (!fieldMatches(values(doc, key), cond, vars)) return false;
            }
        }
        return true;
    }

    private static List<?> list(Object v) {
        return v instanceof List ? (List<?>) v : v == null ? List.of() : List.of(v);
    }

    private static boolean isOperatorMap(Object cond) {
        return cond instanceof Map && !((Map<?, ?>) cond).isEmpty()
                && ((Map<?, ?>) cond).keySet().stream().allMatch(k -> k.toString().startsWith("$") && !k.equals("$oid") && !k.equals("$date"));
    }

    private static boolean fieldMatches(List<Object> vals, Object cond, Map<String, Object> vars) {
        if (!isOperatorMap(cond)) return anyEqual(vals, cond);
        Map<?, ?> ops = (Map<?, ?>) cond;
        for (Map.Entry<?, ?> op : ops.entrySet()) {
            Object arg = op.getValue();
            boolean ok;
            switch (op.getKey().toString()) {
                case "$eq": ok = anyEqual(vals, arg); break;
                case "$ne": ok = !anyEqual(vals, arg); break;
                case "$gt": ok = ordered(vals, arg, c -> c > 0); break;
                case "$gte": ok = ordered(vals, arg, c -> c >= 0); break;
                case "$lt": ok = ordered(vals, arg, c -> c < 0); break;
                case "$lte": ok = ordered(vals, arg, c -> c <= 0); break;
                case "$in": ok = list(arg).stream().anyMatch(a -> anyEqual(vals, a)); break;
                case "$nin": ok = list(arg).stream().noneMatch(a -> anyEqual(vals, a)); break;
                // Any non-null value is matched by its toString() text, so numbers and ObjectIds
                // can match too. MongoDB's $regex only matches string values.
                case "$regex": ok = flat(vals).stream().anyMatch(v -> v != null && regex(arg, ops.get("$options")).matcher(v.toString()).find()); break;
                case "$options": ok = true; break;
                case "$elemMatch": ok = vals.stream().anyMatch(v -> v instanceof List && ((List<?>) v).stream().anyMatch(e ->
                        isOperatorMap(arg) ? fieldMatches(List.of(e), arg, vars) : matches(e, (Map<?, ?>) arg, vars))); break;
                // Operators not listed above, such as $exists, $not, $size and $all, make the
                // condition fail here. MongoDB supports those and rejects unknown operators with
                // an error.
                default: ok = false;
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean ordered(List<Object> vals, Object arg, java.util.function.IntPredicate ok) {
        for (Object v : flat(vals)) {
            // dateCmp lets a Date compare with a number of milliseconds or an ISO-8601 text.
            // MongoDB's query comparisons never cross types, so a date never matches a number
            // there.
            int c = dateCmp(v, arg);
            if (c == Integer.MIN_VALUE) {
                if (v == null || arg == null || rank(v) != rank(arg)) continue;
                c = compare(v, arg);
            }
            if (ok.test(c)) return true;
        }
        return false;
    }

    /** Dates compared with numbers or date texts; MIN_VALUE when not a date comparison. */
    private static int dateCmp(Object v, Object arg) {
        if (!(v instanceof Date) && !(arg instanceof Date)) return Integer.MIN_VALUE;
        Long x = millis(v), y = millis(arg);
        return x == null || y == null ? Integer.MIN_VALUE : Long.compare(x, y);
    }

    private static Long millis(Object v) {
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? null : java.time.Instant.parse(v.toString()).toEpochMilli();
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Object> flat(List<Object> vals) {
        List<Object> out = new ArrayList<>();
        for (Object v : vals) if (v instanceof List) out.addAll((List<?>) v); else out.add(v);
        return out;
    }

    private static boolean anyEqual(List<Object> vals, Object want) {
        if (want instanceof Pattern || want instanceof BsonRegularExpression)
            return flat(vals).stream().anyMatch(v -> v != null && regex(want, null).matcher(v.toString()).find());
        if (vals.isEmpty()) return want == null;
        for (Object v : vals) {
            if (equal(v, want)) return true;
            if (v instanceof List && ((List<?>) v).stream().anyMatch(e -> equal(e, want))) return true;
        }
        return false;
    }

    private static Pattern regex(Object r, Object options) {
        String src = r.toString(), opts = options == null ? "" : options.toString();
        if (r instanceof Pattern) return (Pattern) r;
        if (r instanceof BsonRegularExpression) { src = ((BsonRegularExpression) r).getPattern(); opts += ((BsonRegularExpression) r).getOptions(); }
        int flags = (opts.contains("i") ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0) | (opts.contains("m") ? Pattern.MULTILINE : 0) | (opts.contains("s") ? Pattern.DOTALL : 0);
        return Pattern.compile(src, flags);
    }

    static boolean truthy(Object v) {
        return v != null && !Boolean.FALSE.equals(v) && !(v instanceof Number && ((Number) v).doubleValue() == 0);
    }

    /** Aggregation expressions: "$path", "$$var.path", {$op: args}, documents of expressions, literals. */
    static Object eval(Object e, Object doc, Map<String, Object> vars) {
        if (e instanceof String) {
            String s = (String) e;
            if (s.startsWith("$$")) {
                String[] p = s.substring(2).split("\\.", 2);
                Object v = p[0].equals("ROOT") ? doc : vars == null ? null : vars.get(p[0]);
                return p.length == 1 ? v : get(v, p[1]);
            }
            return s.startsWith("$") ? get(doc, s.substring(1)) : s;
        }
        if (e instanceof List) return ((List<?>) e).stream().map(x -> eval(x, doc, vars)).collect(Collectors.toList());
        if (!(e instanceof Map) || ((Map<?, ?>) e).isEmpty()) return e;
        Map<?, ?> m = (Map<?, ?>) e;
        String op = m.keySet().iterator().next().toString();
        if (m.size() != 1 || !op.startsWith("$") || op.equals("$oid") || op.equals("$date")) {
            Document out = new Document();
            m.forEach((k, v) -> out.put(k.toString(), eval(v, doc, vars)));
            return out;
        }
        List<Object> a = new ArrayList<>();
        for (Object x : list(m.get(op))) a.add(eval(x, doc, vars));
        switch (op) {
            case "$eq": return equal(a.get(0), a.get(1));
            case "$ne": return !equal(a.get(0), a.get(1));
            case "$gt": return compare(a.get(0), a.get(1)) > 0;
            case "$gte": return compare(a.get(0), a.get(1)) >= 0;
            case "$lt": return compare(a.get(0), a.get(1)) < 0;
            case "$lte": return compare(a.get(0), a.get(1)) <= 0;
            case "$and": return a.stream().allMatch(Query::truthy);
            case "$or": return a.stream().anyMatch(Query::truthy);
            case "$in": return list(a.get(1)).stream().anyMatch(x -> equal(x, a.get(0)));
            // Expression operators not listed, such as $cond or $add, give null, which is falsy,
            // so a $expr using them fails to match. MongoDB rejects a pipeline with an unknown
            // expression operator.
            default: return null;
        }
    }

    private static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v == null ? 0 : Double.parseDouble(v.toString()); } catch (NumberFormatException e) { return 0; }
    }

    // ---- sorting ----

    static Comparator<Document> sorter(Map<?, ?> spec) {
        Comparator<Document> c = (x, y) -> 0;
        for (Map.Entry<?, ?> e : spec.entrySet()) {
            String key = e.getKey().toString();
            int dir = num(e.getValue()) < 0 ? -1 : 1;
            c = c.thenComparing((x, y) -> dir * compare(get(x, key), get(y, key)));
        }
        return c;
    }

    // ---- filters / sorts lists ----

    /** [{method, fieldName, value}] (all ANDed) as a Mongo query. */
    static Document filters(Object filters) {
        List<Object> and = new ArrayList<>();
        for (Object f : list(filters)) {
            Map<?, ?> m = (Map<?, ?>) f;
            String method = String.valueOf(m.get("method"));
            Object value = m.get("value");
            String op = method.startsWith("$") ? method : "$" + (method.equals("like") || method.equals("regex") ? "regex" : method);
            and.add(new Document(String.valueOf(m.get("fieldName")), new Document(op, value)));
        }
        return and.isEmpty() ? new Document() : new Document("$and", and);
    }

    static Document sorts(Object sorts) {
        Document spec = new Document();
        for (Object s : list(sorts)) {
            Map<?, ?> m = (Map<?, ?>) s;
            spec.put(String.valueOf(m.get("fieldName")), String.valueOf(m.get("method")).startsWith("desc") ? -1 : 1);
        }
        return spec;
    }

    // ---- the object-form pipeline ----

    /** Runs the app's object-form pipeline over `source`: {data, recordsTotal, recordsFiltered} (counts as numeric strings). */
    static Document aggregate(Store store, List<Document> source, Map<?, ?> p, Document user) {
        List<Document> docs = new ArrayList<>();
        for (Document d : source) docs.add(new Document(d));
        if (p.get("$geoNear") instanceof Map) docs = geoNear(docs, (Map<?, ?>) p.get("$geoNear"));
        if (p.get("$match") instanceof Map) docs = filter(docs, (Map<?, ?>) p.get("$match"), null);
        if (p.get("$lookups") instanceof List) for (Object l : (List<?>) p.get("$lookups")) lookup(store, docs, (Map<?, ?>) l);
        decorate(store, docs, user);
        if (p.get("$group") instanceof Map) {
            docs = group(docs, (Map<?, ?>) p.get("$group"));
            if (p.get("$groupSort") instanceof List) for (Object s : (List<?>) p.get("$groupSort")) docs.sort(sorter((Map<?, ?>) s));
        }
        Object sort = p.get("$sort");
        if (sort instanceof Map && !((Map<?, ?>) sort).isEmpty()) docs.sort(sorter((Map<?, ?>) sort));
        else if (!p.containsKey("$geoNear") && !p.containsKey("$group")) docs.sort(sorter(new Document("_createTime", -1)));
        int total = docs.size();
        int skip = (int) num(p.containsKey("$skip") ? p.get("$skip") : p.get("skip"));
        Object lim = p.containsKey("$limit") ? p.get("$limit") : p.get("limit");
        int limit = lim == null ? Integer.MAX_VALUE : (int) num(lim);
        docs = docs.subList(Math.min(skip, total), (int) Math.min((long) skip + limit, total));
        if (p.get("$project") instanceof Map) docs = project(docs, (Map<?, ?>) p.get("$project"));
        return new Document("data", new ArrayList<>(docs)).append("recordsTotal", String.valueOf(total))
                .append("recordsFiltered", String.valueOf(total)).append("metaVersion", String.valueOf(store.metaVersion()));
    }

    static List<Document> filter(List<Document> docs, Map<?, ?> q, Map<String, Object> vars) {
        return docs.stream().filter(d -> matches(d, q, vars)).collect(Collectors.toList());
    }

    private static List<Document> geoNear(List<Document> docs, Map<?, ?> g) {
        List<?> near = (List<?>) get(g.get("near"), "coordinates");
        double lon = num(near.get(0)), lat = num(near.get(1));
        String key = g.get("key") == null ? "location" : g.get("key").toString();
        // MongoDB requires distanceField in $geoNear; this stub defaults it to "calculated" and
        // the location key to "location".
        String field = g.get("distanceField") == null ? "calculated" : g.get("distanceField").toString();
        double max = g.get("maxDistance") == null ? Double.MAX_VALUE : num(g.get("maxDistance"));
        List<Document> out = new ArrayList<>();
        for (Document d : docs) {
            Object loc = get(d, key);
            List<?> c = loc instanceof Map ? (List<?>) ((Map<?, ?>) loc).get("coordinates") : loc instanceof List ? (List<?>) loc : null;
            if (c == null || c.size() < 2) continue;
            double dist = haversine(lat, lon, num(c.get(1)), num(c.get(0)));
            if (dist > max) continue;
            d.put(field, dist);
            out.add(d);
        }
        if (g.get("query") instanceof Map) out = filter(out, (Map<?, ?>) g.get("query"), null);
        out.sort(Comparator.comparingDouble(d -> num(d.get(field))));
        return out;
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** {from, let, pipeline, as} or {from, localField, foreignField, as}: puts the joined list under `as`. */
    private static void lookup(Store store, List<Document> docs, Map<?, ?> l) {
        String from = String.valueOf(l.get("from")), as = String.valueOf(l.get("as"));
        List<Document> foreign;
        synchronized (store) { foreign = new ArrayList<>(store.collection(from)); }
        for (Document d : docs) {
            List<Document> joined;
            if (l.get("localField") != null) {
                List<Object> local = values(d, l.get("localField").toString());
                String ff = String.valueOf(l.get("foreignField"));
                // A document without the localField joins nothing here. MongoDB treats the missing
                // field as null and joins the foreign documents whose foreignField is null or
                // missing.
                joined = foreign.stream().filter(f -> local.stream().anyMatch(v -> anyEqual(values(f, ff), v))).collect(Collectors.toList());
            } else {
                Map<String, Object> vars = new HashMap<>();
                if (l.get("let") instanceof Map) ((Map<?, ?>) l.get("let")).forEach((k, v) -> vars.put(k.toString(), eval(v, d, null)));
                joined = stages(store, foreign, (List<?>) l.get("pipeline"), vars);
            }
            d.put(as, joined);
        }
    }

    private static List<Document> group(List<Document> docs, Map<?, ?> spec) {
        Map<Object, Document> groups = new LinkedHashMap<>();
        Map<Object, List<Document>> members = new LinkedHashMap<>();
        for (Document d : docs) {
            Object key = spec.get("_id") instanceof Map && ((Map<?, ?>) spec.get("_id")).isEmpty() ? null : eval(spec.get("_id"), d, null);
            Object k = key == null ? "null" : Store.toJson(key);
            groups.computeIfAbsent(k, x -> new Document("_id", key));
            members.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
        }
        for (Map.Entry<Object, Document> g : groups.entrySet()) {
            List<Document> m = members.get(g.getKey());
            for (Map.Entry<?, ?> f : spec.entrySet()) {
                if (f.getKey().equals("_id") || !(f.getValue() instanceof Map)) continue;
                Map<?, ?> acc = (Map<?, ?>) f.getValue();
                String op = acc.keySet().iterator().next().toString();
                List<Object> vals = m.stream().map(d -> eval(acc.get(op), d, null)).collect(Collectors.toList());
                Object r;
                switch (op) {
                    // $sum and $avg parse numeric strings, so "5" adds 5. MongoDB ignores
                    // non-numeric values in these accumulators. $avg over no values gives 0 here
                    // but null in MongoDB.
                    case "$sum": r = vals.stream().mapToDouble(Query::num).sum(); break;
                    case "$avg": r = vals.stream().mapToDouble(Query::num).average().orElse(0); break;
                    case "$min": r = vals.stream().filter(Objects::nonNull).min(Query::compare).orElse(null); break;
                    case "$max": r = vals.stream().filter(Objects::nonNull).max(Query::compare).orElse(null); break;
                    case "$first": r = vals.isEmpty() ? null : vals.get(0); break;
                    case "$last": r = vals.isEmpty() ? null : vals.get(vals.size() - 1); break;
                    case "$push": r = vals; break;
                    case "$addToSet": r = vals.stream().distinct().collect(Collectors.toList()); break;
                    case "$count": r = vals.size(); break;
                    default: r = null;
                }
                // Any whole-valued double result, such as a $sum of 1.5 and 1.5 giving 3.0,
                // becomes a long 3. MongoDB keeps a double result whenever a double went in.
                if (r instanceof Double && (Double) r == Math.rint((Double) r) && Math.abs((Double) r) < 1e15) r = ((Double) r).longValue();
                g.getValue().put(f.getKey().toString(), r);
            }
        }
        return new ArrayList<>(groups.values());
    }

    private static List<Document> project(List<Document> docs, Map<?, ?> spec) {
        // When any field other than _id is included, the spec's exclusions are simply skipped.
        // MongoDB rejects a projection that mixes inclusion and exclusion.
        boolean include = spec.entrySet().stream().anyMatch(e -> !e.getKey().equals("_id") && truthy(e.getValue()));
        List<Document> out = new ArrayList<>();
        for (Document d : docs) {
            Document p;
            if (include) {
                p = new Document();
                if (!spec.containsKey("_id") || truthy(spec.get("_id"))) p.put("_id", d.get("_id"));
                for (Map.Entry<?, ?> e : spec.entrySet()) {
                    String k = e.getKey().toString();
                    if (k.equals("_id")) continue;
                    Object v = e.getValue() instanceof String || e.getValue() instanceof Map ? eval(e.getValue(), d, null) : d.get(k);
                    if (truthy(e.getValue())) p.put(k, v);
                }
            } else {
                p = new Document(d);
                spec.keySet().forEach(k -> p.remove(k.toString()));
            }
            out.add(p);
        }
        return out;
    }

    /** The array form: [{$match}, {$sort}, {$skip}, {$limit}, {$count}, {$group}, {$project}, {$geoNear}]. */
    static List<Document> stages(Store store, List<Document> docs, List<?> stages, Map<String, Object> vars) {
        List<Document> cur = new ArrayList<>();
        for (Document d : docs) cur.add(new Document(d));
        if (stages == null) return cur;
        for (Object s : stages) {
            Map<?, ?> stage = (Map<?, ?>) s;
            for (Map.Entry<?, ?> e : stage.entrySet()) {
                Object arg = e.getValue();
                switch (e.getKey().toString()) {
                    case "$match": cur = filter(cur, (Map<?, ?>) arg, vars); break;
                    case "$sort": cur.sort(sorter((Map<?, ?>) arg)); break;
                    case "$skip": cur = cur.subList(Math.min((int) num(arg), cur.size()), cur.size()); break;
                    case "$limit": cur = cur.subList(0, Math.min((int) num(arg), cur.size())); break;
                    // On empty input this still outputs one document holding a count of 0.
                    // MongoDB's $count stage outputs no document when nothing reaches it.
                    case "$count": cur = new ArrayList<>(List.of(new Document(arg.toString(), cur.size()))); break;
                    case "$group": cur = group(cur, (Map<?, ?>) arg); break;
                    case "$project": cur = project(cur, (Map<?, ?>) arg); break;
                    case "$geoNear": cur = geoNear(cur, (Map<?, ?>) arg); break;
                    default: break;
                }
                cur = new ArrayList<>(cur);
            }
        }
        return cur;
    }

    // ---- _docTimeline summaries ----

    /** Puts `_docTimeline<Kind>` {count, myCount, totalCount, subtotalCount, list10, list5} and `_docTimelineSummary` on each document. */
    static void decorate(Store store, List<Document> docs, Document user) {
        List<Document> timeline;
        synchronized (store) { timeline = new ArrayList<>(store.collection("_docTimeline")); }
        Map<ObjectId, List<Document>> byDoc = new HashMap<>();
        for (Document t : timeline) {
            ObjectId id = Store.oid(t.get("documentId"));
            if (id != null) byDoc.computeIfAbsent(id, k -> new ArrayList<>()).add(t);
        }
        String me = user == null ? null : ((ObjectId) user.get("_id")).toHexString();
        for (Document d : docs) {
            Map<String, List<Document>> kinds = new LinkedHashMap<>();
            for (String always : List.of("reply", "like", "file")) kinds.put(always, new ArrayList<>()); // as the real backend: always there
            for (Document t : byDoc.getOrDefault(Store.oid(d.get("_id")), List.of())) {
                String component = String.valueOf(t.get("component")).replaceFirst("^_", "");
                String kind = component.equals("like") && t.get("type") != null ? t.get("type").toString() : component;
                kinds.computeIfAbsent(kind, k -> new ArrayList<>()).add(t);
            }
            Document summary = new Document();
            for (Map.Entry<String, List<Document>> k : kinds.entrySet()) {
                List<Document> entries = new ArrayList<>(k.getValue());
                entries.sort(sorter(new Document("_createTime", -1)));
                long mine = me == null ? 0 : entries.stream().filter(t -> me.equals(String.valueOf(t.get("value")))
                        || me.equals(hex(get(t, "_createUser._id")))).count();
                long nested = entries.stream().mapToLong(t -> byDoc.getOrDefault(Store.oid(t.get("_id")), List.of()).stream()
                        .filter(r -> r.get("component").equals(t.get("component"))).count()).sum();
                Document info = new Document("count", new Document("value", entries.size()))
                        .append("totalCount", new Document("value", entries.size() + nested))
                        .append("subtotalCount", new Document("value", nested))
                        .append("list10", limit(entries, 10)).append("list5", limit(entries, 5));
                if (mine > 0) info.put("myCount", new Document("value", mine));
                d.put("_docTimeline" + Character.toUpperCase(k.getKey().charAt(0)) + k.getKey().substring(1), info);
                summary.put(k.getKey(), entries.size());
            }
            d.put("_docTimelineSummary", summary);
        }
    }

    private static List<Document> limit(Collection<Document> c, int n) {
        return c.stream().limit(n).collect(Collectors.toList());
    }

    private static String hex(Object v) {
        ObjectId id = Store.oid(v);
        return id == null ? null : id.toHexString();
    }
}
