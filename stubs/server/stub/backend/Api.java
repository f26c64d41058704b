// Stand-in for the app's backend (https://api.example/ and its other hosts): the HTTP endpoints of
// io.syveren.server.RetrofitInterface that the app calls, answered from the Store: users and tokens,
// meta documents, meta-driven CRUD and queries, _docTimeline, eventFlow, uploads and the chat room
// list. Business outcomes are HTTP 200 with `code` as a string; unknown paths are 404 and logged.
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.bson.Document;
import org.bson.types.ObjectId;

/**
 * Each request passes through a switch on its path while holding a lock on the store. A
 * RuntimeException from a handler becomes code -1 with its message, and requests to hosts ending
 * in branch.io or to paths outside the switch go to Branch or Places. Tokens are random 24-byte
 * URL-safe strings mapped in memory to user ids, so they last only as long as this object, and
 * leaving deletes the user together with all its tokens. Mailed codes are six digits kept per kind
 * and lower-cased address, and a code is removed once it matches. Uploads and the CSV export stay
 * in memory under a fresh ObjectId and are served back from files/<id>/.
 */
final class Api {
    /** One request: path, query ∪ form ∪ multipart text fields, the Bearer token, multipart files. */
    static final class Req {
        String method = "POST", path = "", host = "api.example", bearer;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        Document json(String name) { return Store.parse(params.get(name)); }
        Document dj() { return json("documentJson"); }
        String p(String name) { return params.getOrDefault(name, ""); }
    }

    static final class Part {
        String name, fileName, type;
        byte[] data;
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final Store store;
    private final Chat chat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, ObjectId> tokens = new HashMap<>();
    /** Codes sent by e-mail (printed instead): "join:", "confirm:", "reset:" + e-mail. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verifiedEmails = new HashSet<>();
    /** Users whose `_users` document may be updated once without a token (after join or a password-reset code). */
    private final Set<ObjectId> openUpdates = new HashSet<>();
    private final Map<String, Part> uploads = new HashMap<>();

    Api(Store store, Chat chat) { this.store = store; this.chat = chat; }

    Res handle(Req r) {
        String path = r.path.replaceAll("^/+", "");
        if (path.startsWith("files/")) {
            Part f;
            synchronized (store) { f = uploads.get(path.split("/")[1]); }
            return f == null ? notFound(r) : new Res(200, f.type == null ? "application/octet-stream" : f.type, f.data);
        }
        Object out;
        try {
            synchronized (store) { out = route(path, r); }
        } catch (RuntimeException e) {
            System.err.println("standin: " + r.method + " /" + path + " failed: " + e);
            e.printStackTrace();
            out = code("-1", "server error: " + e.getMessage());
        }
        if (out == null) return notFound(r);
        return new Res(200, "application/json; charset=utf-8", Store.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Res notFound(Req r) {
        System.err.println("standin: 404 " + r.method + " /" + r.path.replaceAll("^/+", ""));
        return new Res(404, "application/json", "{\"code\":\"-1\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, Req r) {
        if (r.host.endsWith("branch.io")) return Branch.answer(store, path, r);
        Document user = user(r.bearer);
        String coll = r.p("collectionName").isEmpty() ? r.p("metaCode") : r.p("collectionName");
        switch (path) {
            case "bnb/getMetaData":
            case "bnb/getCompositeMetaData": {
                Document meta = store.meta(r.p("metaCode"));
                return meta == null ? new Document() : meta;
            }
            case "bnb/getMetaListData":
                return new Document("data", new ArrayList<>(store.collection("_meta"))).append("metaVersion", String.valueOf(store.metaVersion()));
            case "bnb/user/token/loginByEmail": return login(r.dj());
            case "bnb/user/token/snsLogin": return snsLogin(r.dj());
            case "bnb/user/token/getUserInfo": return user == null ? token("-1", "invalid token") : issue(user, "1");
            case "bnb/user/token/ohmyappLogin": return user == null ? token("-1", "invalid token") : issue(user, "1"); // the admin's own token opens the service
            case "bnb/user/token/registerByEmail":
            case "bnb/user/token/registerByEmailWithoutAuthCode": return register(r.dj());
            case "bnb/user/sendAuthcode": {
                String email = r.dj().get("email", "");
                if (userByEmail(email) != null) return code("-2", "This e-mail is already registered.");
                return send("join:", email) ? code("1", "sent") : code("-1", "invalid e-mail");
            }
            case "bnb/user/validAuthcode": {
                Document dj = r.dj();
                if (!check("join:", dj.get("email", ""), String.valueOf(dj.get("authCode")))) return code("-1", "wrong code");
                verifiedEmails.add(dj.get("email", "").toLowerCase());
                return code("1", "confirmed");
            }
            case "bnb/user/token/trySendAuthEmail": {
                String email = r.dj().get("userEmail", "");
                return userByEmail(email) != null && send("confirm:", email) ? token("1", "sent") : token("-1", "unknown e-mail");
            }
            case "bnb/user/emailConfirm": {
                Document dj = r.dj();
                Document u = userByEmail(dj.get("email", ""));
                if (u == null || !check("confirm:", dj.get("email", ""), String.valueOf(dj.get("authcode")))) return token("-1", "wrong code");
                store.update("_users", u, Map.of("emailConfirmed", true));
                return issue(u, "1");
            }
            case "bnb/checkUniqueKey": {
                Document dj = r.dj();
                String key = dj.get("key", "nickname");
                boolean taken = !store.find(coll.isEmpty() ? "_users" : coll, d -> Query.equal(d.get(key), dj.get("value"))).isEmpty();
                return taken ? code("-1", "already in use") : code("1", "available");
            }
            case "bnb/user/passwordForget": {
                String email = r.dj().get("email", "");
                return userByEmail(email) != null && send("reset:", email) ? code("1", "sent") : code("-1", "unknown e-mail");
            }
            case "bnb/user/authConfirm": {
                Document dj = r.dj();
                Document u = userByEmail(dj.get("email", ""));
                if (u == null || !check("reset:", dj.get("email", ""), String.valueOf(dj.get("authCode")))) return code("-1", "wrong code");
                openUpdates.add(u.getObjectId("_id"));
                return code("1", u.getObjectId("_id").toHexString());
            }
            case "challenge/leave": {
                if (user == null) return code("-1", "invalid token");
                ObjectId id = user.getObjectId("_id");
                store.delete("_users", d -> id.equals(d.get("_id")));
                tokens.values().removeIf(id::equals);
                return code("1", "left");
            }
            case "bnb/aggregateForTableWithDocTimeline":
            case "bnb/aggregateLookupWithDocTimeline":
                return Query.aggregate(store, visible(coll), pipeline(r.dj()), user);
            case "bnb/aggregateAtDocTimeline": return likedList(coll, r.dj(), user);
            case "bnb/customQuery": return customQuery(coll, r.dj(), user);
            case "bnb/list": {
                Document dj = r.dj();
                List<Document> out = Query.filter(visible(coll), Query.filters(dj.get("filters")), null);
                out.sort(Query.sorter(Query.sorts(dj.get("sorts"))));
                return out;
            }
            case "bnb/create": {
                if (user == null) return code("-1", "invalid token");
                Document dj = r.dj();
                Document d = store.insert(coll, dj, user);
                if ("_meta".equals(coll)) d.putIfAbsent("metaCode", r.p("metaCode"));
                return code("1", d.getObjectId("_id").toHexString());
            }
            case "bnb/update": return update(coll, r.dj(), user);
            case "bnb/delete": {
                if (user == null) return code("-1", "invalid token");
                ObjectId id = Store.oid(r.dj().get("_id"));
                return code("1", store.delete(coll, d -> d.get("_id").equals(id)) + "");
            }
            case "bnb/deleteAll": {
                if (user == null) return code("-1", "invalid token");
                Document q = Query.filters(r.dj().get("filters"));
                return code("1", store.delete(coll, d -> Query.matches(d, q, null)) + "");
            }
            case "bnb/upsert": {
                if (user == null) return code("-1", "invalid token");
                Document dj = r.dj();
                Document q = Query.filters(dj.remove("filters"));
                List<Document> found = store.find(coll, d -> Query.matches(d, q, null));
                if (found.isEmpty()) return code("1", store.insert(coll, dj, user).getObjectId("_id").toHexString());
                store.update(coll, found.get(0), dj);
                return code("1", found.get(0).getObjectId("_id").toHexString());
            }
            case "bnb/follow": {
                if (user == null) return code("-1", "invalid token");
                Document dj = r.dj();
                Document search = dj.get("search", new Document());
                List<Document> found = store.find(coll, d -> Query.matches(d, search, null));
                Document insert = dj.get("insert", new Document());
                insert.putIfAbsent("follow", Store.publicUser(user)); // the follower, as the app's unfollow filter (follow._id) reads it
                if (found.isEmpty()) found = List.of(store.insert(coll, insert, user));
                return feed(found);
            }
            case "bnb/block":
            case "bnb/cancelBlock": return block(path.endsWith("cancelBlock"), r, user);
            case "bnb/createVisit": {
                Document visit = new Document("metaCode", r.p("metaCode")).append("collectionName", r.p("collectionName")).append("clientInfo", r.json("clientInfo"));
                return code("1", store.insert("_visit", visit, user).getObjectId("_id").toHexString());
            }
            case "bnb/eventFlow": return eventFlow(r.p("collectionName"), r.p("eventType"), r.dj(), user);
            case "bnb/upload/uploadFileWithMeta": return upload(r, user);
            case "documentToExcel/download": return excel(r);
            case "bnb/cancelPackage": {
                if (user == null) return code("-1", "invalid token");
                Document dj = r.dj();
                return code(store.delete("package", d -> Query.equal(d.get("_id"), dj.get("packageId"))) > 0 ? "1" : "-1", "");
            }
            case "zipCode/checkIsolated": return !store.find("_zipCode", d -> r.p("zipCode").equals(String.valueOf(d.get("zipCode")))
                    && Boolean.TRUE.equals(d.get("isolated"))).isEmpty();
            case "chatting/roomList": return user == null ? new Document("data", List.of()) : chat.roomList(user, r.dj());
            default: return Places.answer(store, path, r); // the outside hosts pointed here
        }
    }

    // ---- users ----

    Document user(String bearer) {
        ObjectId id = bearer == null ? null : tokens.get(bearer);
        return id == null ? null : store.byId("_users", id);
    }

    private Document userByEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Document u : store.collection("_users"))
            for (String k : new String[] {"email", "userEmail"}) if (email.equalsIgnoreCase(String.valueOf(u.get(k)))) return u;
        return null;
    }

    private Document issue(Document u, String code) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, u.getObjectId("_id"));
        return new Document("code", code).append("accessToken", t).append("message", Store.toJson(Store.publicUser(u)));
    }

    private static Document token(String code, String message) {
        return new Document("code", code).append("accessToken", "").append("message", message);
    }

    private static Document code(String code, Object message) {
        return new Document("code", code).append("message", message);
    }

    private Document login(Document dj) {
        Document u = userByEmail(dj.get("loginId", ""));
        if (u == null || u.get("password") == null || !Store.hash(String.valueOf(dj.get("loginPw"))).equals(u.get("password")))
            return token("-1", "The e-mail or password is wrong.");
        if (Boolean.TRUE.equals(u.get("blacklist"))) return token("-4", "This account is blocked.");
        if (dj.get("registerType") != null && u.get("registerType") != null && !dj.get("registerType").equals(u.get("registerType")))
            return token("0", String.valueOf(u.get("registerType")));
        if (Boolean.FALSE.equals(u.get("emailConfirmed"))) return token("2", "The e-mail is not confirmed yet.");
        return issue(u, "1");
    }

    private Document snsLogin(Document dj) {
        String id = String.valueOf(dj.get("userId")), type = String.valueOf(dj.get("socialType"));
        List<Document> found = store.find("_users", u -> id.equals(String.valueOf(u.get("userId"))) && type.equals(String.valueOf(u.get("socialType"))));
        if (!found.isEmpty()) {
            Document u = found.get(0);
            if (Boolean.TRUE.equals(u.get("blacklist"))) return token("-4", "This account is blocked.");
            return issue(u, "1"); // every re-login (start, nickname, Kakao Sync) takes only 1; first logins take 1 or 2
        }
        Document other = userByEmail(dj.get("email", ""));
        if (other != null) return token("0", String.valueOf(other.get("socialType") != null ? other.get("socialType") : other.get("registerType")));
        dj.remove("isShortToken");
        dj.putIfAbsent("status", "user");
        return issue(store.insert("_users", dj, null), "1");
    }

    private Document register(Document dj) {
        String email = dj.get("userEmail", "").trim();
        if (email.isEmpty() || !email.contains("@")) return token("-1", "Please enter a valid e-mail.");
        if (userByEmail(email) != null) return token("-2", "This e-mail is already registered.");
        if (dj.get("loginPwRepeat") != null && !dj.get("loginPwRepeat").equals(dj.get("loginPw"))) return token("-3", "The passwords differ.");
        Document u = new Document(dj);
        u.remove("loginPw");
        u.remove("loginPwRepeat");
        u.remove("isShortToken");
        u.put("email", email);
        u.put("password", Store.hash(String.valueOf(dj.get("loginPw"))));
        u.putIfAbsent("name", dj.get("userName"));
        u.put("socialType", "email");
        u.put("emailConfirmed", verifiedEmails.contains(email.toLowerCase()));
        u = store.insert("_users", u, null);
        openUpdates.add(u.getObjectId("_id"));
        return issue(u, "1");
    }

    private boolean send(String kind, String email) {
        if (email.isBlank()) return false;
        String c = String.format("%06d", random.nextInt(1_000_000));
        codes.put(kind + email.toLowerCase(), c);
        System.out.println("standin: " + kind.replace(":", "") + " code for " + email + ": " + c);
        System.out.flush();
        return true;
    }

    private boolean check(String kind, String email, String code) {
        return code.equals(codes.get(kind + email.toLowerCase())) && codes.remove(kind + email.toLowerCase()) != null;
    }

    private Object update(String coll, Document dj, Document user) {
        ObjectId id = Store.oid(dj.get("_id"));
        Document d = store.byId(coll, id);
        if (d == null) return code("-1", "no such document");
        if (user == null && !("_users".equals(coll) && openUpdates.contains(id))) return code("-1", "invalid token");
        if ("_users".equals(coll) && user != null && !id.equals(user.get("_id"))) return code("-1", "not allowed");
        if (user == null) openUpdates.remove(id);
        store.update(coll, d, dj);
        return code("1", id.toHexString());
    }

    private Object block(boolean cancel, Req r, Document user) {
        if (user == null) return code("-1", "invalid token");
        String coll = r.p("collectionName");
        Document dj = r.dj();
        ObjectId id = Store.oid(dj.get("_id"));
        String field = coll.isEmpty() || "_users".equals(coll) ? "blockedUsers" : "blockedItems";
        List<Object> list = new ArrayList<>(user.getList(field, Object.class, new ArrayList<>()));
        list.removeIf(e -> e instanceof Map && Query.equal(((Map<?, ?>) e).get("_id"), id));
        if (!cancel) {
            Document entry = new Document("_id", id).append("blockReason", dj.get("blockReason", ""));
            if (field.equals("blockedItems")) entry.append("collectionName", coll);
            else { Document other = store.byId("_users", id); if (other != null) entry.append("nickname", other.get("nickname")).append("name", other.get("name")); }
            list.add(entry);
        }
        store.update("_users", user, Map.of(field, list));
        return coll.isEmpty() ? list : code("1", "");
    }

    // ---- queries ----

    /** A snapshot of the collection for a query (the app filters blocked users and items itself). */
    private List<Document> visible(String coll) {
        if ("_users".equals(coll)) return store.collection(coll).stream().map(Store::publicUser).collect(Collectors.toList());
        return new ArrayList<>(store.collection(coll));
    }

    private static Map<?, ?> pipeline(Document dj) {
        Object p = dj.get("pipeline");
        return p instanceof Map ? (Map<?, ?>) p : new Document();
    }

    private Document feed(List<Document> docs) {
        return new Document("data", docs).append("recordsTotal", String.valueOf(docs.size()))
                .append("recordsFiltered", String.valueOf(docs.size())).append("metaVersion", String.valueOf(store.metaVersion()));
    }

    /** Documents of `coll` that the caller has a `_docTimeline` entry of `component` (default _like) for. */
    private Document likedList(String coll, Document dj, Document user) {
        if (user == null) return feed(List.of());
        String me = user.getObjectId("_id").toHexString();
        Object component = dj.get("component", "_like");
        Map<?, ?> p = pipeline(dj);
        Map<?, ?> docMatch = p.get("$documentMatch") instanceof Map ? (Map<?, ?>) p.get("$documentMatch") : null;
        List<Document> entries = store.find("_docTimeline", t -> component.equals(t.get("component")) && coll.equals(t.get("collectionName"))
                && (me.equals(String.valueOf(t.get("value"))) || Query.equal(Query.get(t, "_createUser._id"), user.get("_id"))));
        Set<ObjectId> ids = entries.stream().map(t -> Store.oid(t.get("documentId"))).collect(Collectors.toSet());
        List<Document> docs = store.find(coll, d -> ids.contains(d.getObjectId("_id")) && (docMatch == null || Query.matches(d, docMatch, null)));
        return Query.aggregate(store, docs, p, user);
    }

    private Document customQuery(String coll, Document dj, Document user) {
        Object q = dj.get("aggregate");
        if (q instanceof String) q = Store.parseValue((String) q);
        if (q instanceof Map) return Query.aggregate(store, visible(coll), (Map<?, ?>) q, user);
        List<Document> docs = Query.stages(store, visible(coll), q instanceof List ? (List<?>) q : List.of(), null);
        Query.decorate(store, docs, user);
        return feed(docs);
    }

    // ---- flows, files ----

    private Object eventFlow(String coll, String type, Document dj, Document user) {
        if (user == null) return code("-1", "invalid token");
        store.insert("_eventFlow", new Document("collectionName", coll).append("eventType", type).append("documentJson", new Document(dj)), user);
        if (type.equals("chatgpt-api") || type.equals("chatgptAi")) {
            String ask = String.valueOf(dj.get(type.equals("chatgpt-api") ? "ask" : "text"));
            if (ask.isBlank() || ask.equals("null")) ask = String.valueOf(dj.get("imague_url"));
            String answer = answer(ask);
            Document who = new Document("_id", user.get("_id")).append("name", user.get("name")).append("nickname", user.get("nickname")).append("avatar", user.get("avatar"));
            store.insert("chatGptMessages", new Document("user", who).append("message", ask).append("type", "ask"), user);
            store.insert("chatGptMessages", new Document("user", who).append("message", answer).append("type", "answer"), user);
            return code("1", answer);
        }
        if ("designerBooking".equals(type)) { // the designer completes a booking
            Document trade = store.byId("trade", dj.get("tradeOid"));
            if (trade == null) return code("-1", "no such booking");
            store.update("trade", trade, Map.of("tradeStatus", "2"));
        }
        if ("creditCard".equals(coll) && (type.equals("updateCard") || type.equals("deleteCard"))) { // the user's saved cards
            Object uid = dj.get("customer_uid");
            List<Document> mine = store.find(coll, d -> Query.equal(Query.get(d, "user._id"), user.get("_id")));
            if (mine.stream().noneMatch(d -> Query.equal(Query.get(d, "cardData.customer_uid"), uid))) return code("-1", "No such card.");
            if (type.equals("deleteCard")) store.delete(coll, d -> mine.contains(d) && Query.equal(Query.get(d, "cardData.customer_uid"), uid));
            else for (Document d : mine) store.update(coll, d, Map.of("cardStatus", Query.equal(Query.get(d, "cardData.customer_uid"), uid) ? "1" : "0"));
        }
        if ("customerCreate".equals(type)) // the builder's new app, owned by its maker, until the build makes it run
            store.insert("service", new Document("title", dj.get("title")).append("name", dj.get("name"))
                .append("template", dj.get("template")).append("status", "creating").append("user", new Document("_id", user.get("_id")).append("nickname", user.get("nickname"))), user);
        if ("restoreService".equals(type)) { // an expired app runs again
            Document app = store.byId("service", dj.get("serviceId"));
            if (app == null) return code("-1", "No such app.");
            store.update("service", app, Map.of("status", "running"));
        }
        // Payments, card charges, subscriptions and paid bookings go to a billing service the stand-in does not have: they stay unpaid.
        if (BILLING.contains(type) || "subscribe".equals(coll) || "bookingHistory".equals(coll)) return code("-1", "The payment service is not available.");
        if (!KNOWN.contains(type)) return code("-1", "Unknown event type: " + type);
        return code("1", "");
    }

    private static final Set<String> BILLING = Set.of("checkPayment", "insertCard", "upsertUserCard", "changeSubscribe", "checkOut", "cancelSubscribe", "reSubscribe");
    private static final Set<String> KNOWN = Set.of("designerBooking", "customerBooking", "updateCard", "deleteCard", "customerCreate", "restoreService");

    /** The stand-in's assistant: a plain answer computed from the question's words. */
    static String answer(String ask) {
        String[] words = ask.trim().split("\\s+");
        String longest = "";
        for (String w : words) if (w.length() > longest.length()) longest = w;
        return "You asked about \"" + longest + "\" (" + words.length + " words, " + ask.length() + " characters): " + ask.trim();
    }

    private Object upload(Req r, Document user) {
        if (user == null) return code("-1", "invalid token");
        Document dj = r.dj();
        List<Document> out = new ArrayList<>();
        for (Part f : r.files) {
            String id = new ObjectId().toHexString();
            String name = f.fileName == null || f.fileName.isBlank() ? "file" : f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(id, f);
            String url = "https://" + r.host + "/files/" + id + "/" + name;
            Document file = new Document("fileName", name).append("webPath", url).append("type", dj.get("type", "file"));
            if ("video".equals(dj.get("type"))) file.append("thumbnail", url);
            out.add(file);
            if (dj.get("documentId") != null)
                store.insert("_docTimeline", new Document("metaCode", dj.get("metaCode")).append("collectionName", dj.get("collectionName"))
                        .append("documentId", Store.oid(dj.get("documentId"))).append("component", dj.get("component", "_file"))
                        .append("type", dj.get("type", "file")).append("value", name).append("json", new Document(file)), user);
        }
        return new Document("code", "1").append("files", out);
    }

    /** The collection as CSV under an .xlsx-bound name, served like an upload. */
    private Object excel(Req r) {
        String coll = r.p("collectionName");
        Document dj = r.dj();
        List<Document> docs = store.collection(coll);
        List<String> cols = new ArrayList<>();
        for (Document d : docs) for (String k : d.keySet()) if (!cols.contains(k) && (dj.isEmpty() || dj.containsKey(k))) cols.add(k);
        StringBuilder csv = new StringBuilder(String.join(",", cols)).append('\n');
        for (Document d : docs)
            csv.append(cols.stream().map(c -> "\"" + String.valueOf(d.get(c) instanceof Date ? ((Date) d.get(c)).toInstant() : d.get(c)).replace("\"", "\"\"") + "\"")
                    .collect(Collectors.joining(","))).append('\n');
        Part f = new Part();
        f.type = "text/csv";
        f.data = csv.toString().getBytes(StandardCharsets.UTF_8);
        String id = new ObjectId().toHexString();
        uploads.put(id, f);
        return new Document("code", "1").append("fileName", coll).append("webPath", "https://" + r.host + "/files/" + id + "/" + coll + ".csv");
    }
}
