// Stand-in for the app's backend chat (wss://api.example/ws/chat and GET /chatting/roomList): a
// Java-WebSocket server that keeps rooms (`_chatRooms`) and messages (`_chatMessages`) in the Store
// and relays messages between the connected users. Frames are JSON {command, body, token}; the
// token is the user's ObjectId hex. Replies are {command, result: {code, ...}, body: {...}}.
package stub.backend;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Chat extends WebSocketServer {
    private final Store store;
    private final Map<WebSocket, ObjectId> sessions = new ConcurrentHashMap<>();
    final CountDownLatch started = new CountDownLatch(1);

    Chat(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws/chat")) conn.close(1008, "unknown path");
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { sessions.remove(conn); }

    @Override public void onError(WebSocket conn, Exception e) { System.err.println("standin: chat error: " + e); }

    @Override public void onStart() { started.countDown(); }

    @Override public void onMessage(WebSocket conn, String text) {
        Document in = Store.parse(text);
        String command = in.get("command", "");
        Document body = in.get("body") instanceof Document ? (Document) in.get("body") : new Document();
        synchronized (store) {
            Document user = store.byId("_users", in.get("token"));
            if (user == null) { send(conn, command, new Document("code", "-1").append("message", "unknown user"), body); return; }
            ObjectId me = user.getObjectId("_id");
            sessions.put(conn, me);
            try {
                handle(conn, command, body, user, me);
            } catch (RuntimeException e) {
                System.err.println("standin: chat " + command + " failed: " + e);
                send(conn, command, new Document("code", "-1").append("message", String.valueOf(e.getMessage())), body);
            }
        }
    }

    private void handle(WebSocket conn, String command, Document body, Document user, ObjectId me) {
        Document room = body.get("roomId") == null ? null : store.byId("_chatRooms", body.get("roomId"));
        switch (command) {
            case "connect":
                send(conn, command, ok(), body);
                return;
            case "createDirectRoom": {
                Document existing = direct(me, Store.oid(body.get("pairUserId")), body, false);
                Document r = existing != null ? existing : direct(me, Store.oid(body.get("pairUserId")), body, true);
                send(conn, command, ok(existing != null ? "2" : "1").append("roomId", hex(r)), body);
                return;
            }
            case "createRoom": {
                List<ObjectId> users = oids(body.get("joinUsers"));
                if (!users.contains(me)) users.add(0, me);
                Document r = new Document("roomType", "group").append("joinUsers", users).append("unread", new Document());
                for (String k : new String[] {"metaCode", "collectionName", "itemId", "fieldName"}) if (body.get(k) != null) r.put(k, body.get(k));
                store.insert("_chatRooms", r, user);
                send(conn, command, ok().append("roomId", hex(r)), body);
                return;
            }
            case "getMessages": {
                if (room == null) { send(conn, command, new Document("code", "-1"), body); return; }
                List<Document> all = store.find("_chatMessages", m -> room.get("_id").equals(m.get("roomId")));
                all.sort(Query.sorter(new Document("_createTime", -1)));
                int start = Math.max(0, body.getInteger("start", 0)), end = body.getInteger("end", -1);
                int to = end < 0 ? all.size() : Math.min(all.size(), end + 1);
                List<Document> page = all.subList(Math.min(start, to), to).stream().map(this::out).collect(Collectors.toList());
                send(conn, command, ok().append("messages", page), new Document(body).append("roomId", hex(room)));
                return;
            }
            case "getJoinUserInRoom":
                if (room == null) { send(conn, command, new Document("code", "-1"), body); return; }
                send(conn, command, ok().append("joinUsers", oids(room.get("joinUsers")).stream().map(id -> {
                    Document u = store.byId("_users", id);
                    return new Document("_id", id.toHexString()).append("nickname", u == null ? "" : u.get("nickname"))
                            .append("name", u == null ? "" : u.get("name")).append("avatar", u == null ? "" : u.get("avatar"));
                }).collect(Collectors.toList())), body);
                return;
            case "clearUnreadMessage":
                if (room != null) room.get("unread", new Document()).put(me.toHexString(), 0);
                send(conn, command, ok(), body);
                return;
            case "joinRoom": {
                if (room == null) { send(conn, command, new Document("code", "-1"), body); return; }
                List<ObjectId> users = oids(room.get("joinUsers")), added = new ArrayList<>();
                for (ObjectId id : oids(body.get("joinUsers"))) if (!users.contains(id)) { users.add(id); added.add(id); }
                store.update("_chatRooms", room, Map.of("joinUsers", users));
                send(conn, command, ok().append("roomId", hex(room)), body);
                if (!added.isEmpty()) post(room, me, new Document("type", "join").append("content", "").append("values",
                        new Document("name", added.stream().map(this::name).collect(Collectors.joining(", "))).append("count", added.size())));
                return;
            }
            case "sendMessage":
            case "sendDirectMessage": {
                Document r = command.equals("sendMessage") ? room : direct(me, Store.oid(body.get("pairUserId")), body, true);
                if (r == null) { send(conn, command, new Document("code", "-1"), body); return; }
                Document m = body.get("message") instanceof Document ? new Document((Document) body.get("message")) : new Document("content", "");
                m.remove("_id");
                m.remove("_createTime");
                m.putIfAbsent("type", "text");
                post(r, me, m);
                return;
            }
            case "exitRoom":
            case "exitDirectRoom": {
                Document r = command.equals("exitRoom") ? room : direct(me, Store.oid(body.get("pairUserId")), body, false);
                if (r == null) { send(conn, command, new Document("code", "-1"), body); return; }
                List<ObjectId> users = oids(r.get("joinUsers"));
                users.remove(me);
                store.update("_chatRooms", r, Map.of("joinUsers", users));
                send(conn, command, ok().append("roomId", hex(r)), body);
                post(r, me, new Document("type", "exit").append("content", "").append("values", new Document("name", name(me))));
                return;
            }
            default:
                send(conn, command, new Document("code", "-1").append("message", "unknown command"), body);
        }
    }

    /** Stores a message from `sender`, counts it unread for the other members and relays it to every connected member. */
    private void post(Document room, ObjectId sender, Document m) {
        m.put("roomId", room.get("_id"));
        m.put("sender", sender);
        store.insert("_chatMessages", m, null);
        Document unread = room.get("unread", new Document());
        for (ObjectId id : oids(room.get("joinUsers"))) if (!id.equals(sender)) unread.put(id.toHexString(), unread.getInteger(id.toHexString(), 0) + 1);
        store.update("_chatRooms", room, Map.of("unread", unread, "lastMessage", m.get("content", "")));
        Document out = out(m);
        String json = Store.toJson(new Document("command", "sendMessage").append("result", ok().append("roomId", hex(room)))
                .append("body", new Document("roomId", hex(room)).append("message", out)));
        List<ObjectId> members = oids(room.get("joinUsers"));
        sessions.forEach((c, id) -> { if ((members.contains(id) || id.equals(sender)) && c.isOpen()) c.send(json); });
    }

    private Document out(Document m) {
        Document u = store.byId("_users", m.get("sender"));
        Document o = new Document("_id", ((ObjectId) m.get("sender")).toHexString())
                .append("nickname", u == null ? "" : u.get("nickname")).append("name", u == null ? "" : u.get("name"))
                .append("avatar", u == null ? "" : u.get("avatar"));
        for (String k : new String[] {"content", "type", "values", "fileName", "thumbnail"}) if (m.get(k) != null) o.put(k, m.get(k));
        o.put("_createTime", ((Date) m.get("_createTime")).getTime());
        return o;
    }

    /** The direct room of two users (and the item it is about, when given); made when `create`. */
    private Document direct(ObjectId me, ObjectId pair, Document body, boolean create) {
        if (pair == null) return null;
        Object item = body.get("itemId");
        for (Document r : store.collection("_chatRooms")) {
            List<ObjectId> users = oids(r.get("pairUsers"));
            if ("direct".equals(r.get("roomType")) && users.contains(me) && users.contains(pair) && (item == null || Query.equal(r.get("itemId"), item))) return r;
        }
        if (!create) return null;
        Document r = new Document("roomType", "direct").append("joinUsers", new ArrayList<>(List.of(me, pair)))
                .append("pairUsers", List.of(me, pair)).append("unread", new Document());
        for (String k : new String[] {"chatMetaCode", "collectionName", "itemId"}) if (body.get(k) != null) r.put(k, body.get(k));
        return store.insert("_chatRooms", r, store.byId("_users", me));
    }

    /** GET /chatting/roomList: the caller's rooms, newest first, filtered by roomType/type (direct, group, all). */
    Document roomList(Document user, Document dj) {
        ObjectId me = user.getObjectId("_id");
        String type = dj.get("roomType", dj.get("type", "all"));
        List<Document> rooms = store.find("_chatRooms", r -> oids(r.get("joinUsers")).contains(me) && ("all".equals(type) || type.equals(r.get("roomType"))));
        rooms.sort(Query.sorter(new Document("_updateTime", -1)));
        List<Document> data = new ArrayList<>();
        for (Document r : rooms) {
            List<Document> users = new ArrayList<>();
            for (ObjectId id : oids(r.get("joinUsers"))) {
                Document u = store.byId("_users", id);
                if (u != null) users.add(new Document("_id", id).append("name", u.get("name")).append("nickname", u.get("nickname")).append("avatar", u.get("avatar")));
            }
            Document d = new Document("roomId", hex(r)).append("roomType", r.get("roomType")).append("joinUsers", users)
                    .append("lastMessage", r.get("lastMessage", "")).append("unreadCount", r.get("unread", new Document()).getInteger(me.toHexString(), 0))
                    .append("_updateTime", r.get("_updateTime"));
            for (String k : new String[] {"metaCode", "chatMetaCode", "collectionName", "itemId"}) if (r.get(k) != null) d.put(k, r.get(k));
            oids(r.get("pairUsers")).stream().filter(id -> !id.equals(me)).findFirst().ifPresent(id -> {
                d.put("pairUserId", id.toHexString());
                users.stream().filter(u -> id.equals(u.get("_id"))).findFirst().ifPresent(u -> d.put("pairUser", u));
            });
            data.add(d);
        }
        return new Document("data", data);
    }

    private String name(ObjectId id) {
        Document u = store.byId("_users", id);
        return u == null ? "" : String.valueOf(u.get("nickname") != null ? u.get("nickname") : u.get("name"));
    }

    private static List<ObjectId> oids(Object v) {
        List<ObjectId> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<?>) v) {
            ObjectId id = Store.oid(o instanceof Map && ((Map<?, ?>) o).containsKey("_id") ? ((Map<?, ?>) o).get("_id") : o instanceof String ? ((String) o).trim() : o);
            if (id != null && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private static String hex(Document d) { return d.getObjectId("_id").toHexString(); }

    private static Document ok() { return ok("1"); }

    private static Document ok(String code) { return new Document("code", code); }

    private static void send(WebSocket conn, String command, Document result, Document body) {
        if (conn.isOpen()) conn.send(Store.toJson(new Document("command", command).append("result", result).append("body", body)));
    }
}
