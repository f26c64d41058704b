// Stand-in for the app's backend (https://api.example/ and its other hosts): the document store.
// Collections of org.bson.Document kept in memory, loaded from stubs/server/seed at start, optionally
// saved to the file named by -Dstandin.save. Meta documents live in the collection `_meta`, keyed by
// `metaCode`. Documents go out as Mongo strict JSON: {"$oid": hex}, {"$date": epoch millis}.
package stub.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;

public final class Store {
    static final JsonWriterSettings OUT = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED)
            .dateTimeConverter((v, w) -> { w.writeStartObject(); w.writeNumber("$date", Long.toString(v)); w.writeEndObject(); })
            .build();

    private final Map<String, List<Document>> collections = new LinkedHashMap<>();
    private final Path saveFile;
    private final Path seedDir;
    private int metaVersion = 1;

    Store(Path seedDir, Path saveFile) throws IOException {
        this.saveFile = saveFile;
        this.seedDir = seedDir;
        if (saveFile != null && Files.exists(saveFile)) {
            Document all = Document.parse(Files.readString(saveFile));
            for (String name : all.keySet()) collections.put(name, new ArrayList<>(all.getList(name, Document.class)));
            return;
        }
        reseed();
    }

    /** Back to the seed documents alone (the test host calls it at each test's start). */
    public synchronized void reseed() throws IOException {
        collections.clear();
        if (seedDir != null && Files.isDirectory(seedDir)) {
            try (Stream<Path> files = Files.list(seedDir)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                    String name = f.getFileName().toString().replaceAll("\\.json$", "");
                    for (Object d : (List<?>) parseValue(Files.readString(f))) insert(name, (Document) d, null);
                }
            }
            Path metaDir = seedDir.resolve("meta");
            if (Files.isDirectory(metaDir)) try (Stream<Path> files = Files.list(metaDir)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                    Document meta = Document.parse(Files.readString(f));
                    meta.putIfAbsent("metaCode", f.getFileName().toString().replaceAll("\\.json$", ""));
                    insert("_meta", meta, null);
                }
            }
        }
        for (Document u : collection("_users")) if (u.get("password") instanceof String) u.put("password", hash((String) u.get("password")));
    }

    /** The documents of one collection (live list: hold the store's lock while iterating). */
    public synchronized List<Document> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Document> find(String name, Predicate<Document> filter) {
        return collection(name).stream().filter(filter).collect(Collectors.toList());
    }

    public synchronized Document byId(String name, Object id) {
        ObjectId oid = oid(id);
        if (oid == null) return null;
        for (Document d : collection(name)) if (oid.equals(d.get("_id"))) return d;
        return null;
    }

    synchronized Document meta(String metaCode) {
        for (Document d : collection("_meta")) if (metaCode.equals(d.get("metaCode"))) return d;
        return null;
    }

    synchronized int metaVersion() { return metaVersion; }

    /** Inserts with the system fields (_id, _createTime, _updateTime, _createUser) and returns the stored document. */
    synchronized Document insert(String name, Document d, Document user) {
        Object id = d.get("_id");
        d.put("_id", oid(id) != null ? oid(id) : new ObjectId());
        Date now = new Date();
        d.putIfAbsent("_createTime", now);
        d.putIfAbsent("_updateTime", now);
        if (user != null) d.put("_createUser", publicUser(user));
        collection(name).add(d);
        changed(name);
        return d;
    }

    synchronized void update(String name, Document d, Map<String, Object> fields) {
        fields.forEach((k, v) -> {
            if (!k.equals("_id") && !k.startsWith("_docTimeline") && !k.equals("_createUser") && !k.equals("_createTime")) d.put(k, v);
        });
        if ("_users".equals(name) && fields.get("password") instanceof String) d.put("password", hash((String) fields.get("password")));
        d.put("_updateTime", new Date());
        changed(name);
    }

    synchronized int delete(String name, Predicate<Document> filter) {
        List<Document> list = collection(name);
        int before = list.size();
        list.removeIf(filter);
        if (before != list.size()) changed(name);
        return before - list.size();
    }

    synchronized void changed(String name) {
        if ("_meta".equals(name)) metaVersion++;
        if (saveFile == null) return;
        Document all = new Document();
        collections.forEach(all::put);
        try {
            Files.writeString(saveFile, all.toJson(OUT));
        } catch (IOException e) {
            System.err.println("standin: cannot save " + saveFile + ": " + e);
        }
    }

    /** The user as other documents and answers may show it: without the password hash. */
    static Document publicUser(Document user) {
        Document copy = new Document(user);
        copy.remove("password");
        return copy;
    }

    static String hash(String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("standin:" + password).getBytes(StandardCharsets.UTF_8));
            return "sha256:" + Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An ObjectId from an ObjectId, a 24-hex string or a {"$oid": hex} map; else null. */
    static ObjectId oid(Object v) {
        if (v instanceof ObjectId) return (ObjectId) v;
        if (v instanceof Map && ((Map<?, ?>) v).get("$oid") != null) v = ((Map<?, ?>) v).get("$oid").toString();
        if (v instanceof String && ObjectId.isValid((String) v)) return new ObjectId((String) v);
        return null;
    }

    /** Parses any JSON value (object, array, text, number) with the extended-JSON rules of Document.parse. */
    static Object parseValue(String json) {
        if (json == null || json.isBlank()) return null;
        return Document.parse("{\"v\":" + json + "}").get("v");
    }

    static Document parse(String json) {
        Object v = parseValue(json);
        return v instanceof Document ? (Document) v : new Document();
    }

    static String toJson(Object value) {
        if (value instanceof List) return ((List<?>) value).stream().map(Store::toJson).collect(Collectors.joining(",", "[", "]"));
        if (value instanceof Map && !(value instanceof Document)) value = new Document((Map<String, Object>) value);
        if (value instanceof Document) return ((Document) value).toJson(OUT);
        String wrapped = new Document("v", value).toJson(OUT);
        return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
    }
}
