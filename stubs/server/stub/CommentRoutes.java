package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The comments server (config 450 and 350, /chat): chat rooms, each an article of the data set, with their
 * messages in the form the app reads ({"messages":[{id, userId, nickname, avatar, body, date{sec, usec},
 * parentId, parent{...}, emotions{like..dislike}}], "isCommentingOpen", "nextPage"{after_datetime, after_id}}).
 * Reading is open to everyone; adding, deleting (own messages), read marks, blocking and notification states
 * need a signed-in user's token (blocks: users for all rooms, messages per room). Reactions come from an installation. The WebSocket /chat/ws speaks SockJS
 * framing ("o" on open, a["..."] frames): a client joins a room with chat_user_join {obj_id} and then gets
 * the room's chat_message, chat_message_delete and chat_emoji_add events.
 */
public final class CommentRoutes {
    static final String[] EMOTIONS = {"like", "haha", "wow", "sad", "angry", "dislike"};
    static final int[] EMOTION_TYPES = {5, 10, 20, 30, 40, 50};
    static final int PAGE = 20;

    static final class Message {
        String id, roomId, userId, nickname, body, parentId;
        long sec, usec;
        /** Reaction kind of each installation. */
        final Map<String, String> reactions = new LinkedHashMap<>();
    }

    /** The chat's own signed-in users by token: {id, nickname}; accounts (AccountRoutes) sign in too. */
    public static final Map<String, String[]> USERS = new LinkedHashMap<>();
    static final List<Message> MESSAGES = new ArrayList<>();
    static final List<String> COMPLAINTS = new ArrayList<>();
    static final Map<String, Set<String>> BLOCKED = new HashMap<>();
    static final Map<String, String> READ = new HashMap<>();
    static final Map<String, Boolean> NOTIFY = new HashMap<>();
    static final Map<WebSocket, String> JOINED = new LinkedHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static long clock;
    private static int nextId;

    private CommentRoutes() {
    }

    public static void register(StubServer server) {
        synchronized (MESSAGES) {
            USERS.clear();
            MESSAGES.clear();
            COMPLAINTS.clear();
            BLOCKED.clear();
            READ.clear();
            NOTIFY.clear();
            JOINED.clear();
            nextId = 1;
            clock = DataSet.ARTICLES.get(0).date();
            USERS.put("seed-anna", new String[]{"u-anna", "Анна"});
            USERS.put("seed-oleg", new String[]{"u-oleg", "Олег"});
            // The three newest articles have a conversation going.
            for (int i = 0; i < 3; i++) {
                String room = DataSet.ARTICLES.get(i).id();
                Message first = add(room, USERS.get("seed-anna"), "Интересно, что будет дальше.", null);
                add(room, USERS.get("seed-oleg"), "Посмотрим, " + DataSet.ARTICLES.get(i).publisher() + " следит.", first.id);
            }
        }
        StubServer.Route r = CommentRoutes::handle;
        server.route("/chat/rooms", r);
        server.route("/chat/messages", r);
        server.route("/chat/message", r);
        server.route("/chat/users", r);
        server.route("/chat/notifications", r);
        server.route("/chat/ws", (request, s) -> new MockResponse().withWebSocketUpgrade(new Socket()));
    }

    static MockResponse handle(RecordedRequest request, StubServer server) {
        synchronized (MESSAGES) {
            HttpUrl url = request.getRequestUrl();
            Map<String, String> q = new HashMap<>();
            for (String name : url.queryParameterNames()) {
                q.put(name, url.queryParameter(name));
            }
            q.putAll(form(request));
            String path = url.encodedPath().substring("/chat".length());
            String[] user = user(q.getOrDefault("token", ""));
            String room = q.containsKey("room_id") ? q.get("room_id") : q.get("article_id");
            switch (request.getMethod() + " " + path) {
                case "GET /rooms":
                    return rooms(server);
                case "GET /messages":
                    return messages(room, q.get("after_datetime"), q.get("after_id"));
                case "GET /messages/top":
                    return top(room, Integer.parseInt(q.getOrDefault("limit", "2")));
                case "GET /message": {
                    Message m = find(room, q.get("message_id"));
                    if (m == null) {
                        return StubServer.status(404, "no such message");
                    }
                    JsonArray list = new JsonArray();
                    list.add(json(m));
                    for (Message answer : MESSAGES) {
                        if (m.id.equals(answer.parentId)) {
                            list.add(json(answer));
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.add("messages", list);
                    return StubServer.json("[" + o + "]");
                }
                case "POST /message/reactions":
                    return react(room, q);
                case "GET /users/blocked":
                    return user == null ? unauthorized() : blocked(user);
                case "GET /notifications/state":
                    return user == null ? unauthorized() : notifications(user);
                default:
                    break;
            }
            if (user == null) {
                return unauthorized();
            }
            switch (request.getMethod() + " " + path) {
                case "POST /messages": {
                    String body = q.getOrDefault("body", "").trim();
                    if (DataSet.article(room) == null || body.isEmpty()) {
                        return StubServer.status(400, "a room and a non-empty body are required");
                    }
                    Message m = add(room, user, body, q.get("parent_id"));
                    broadcast(room, event("chat_message", m));
                    return StubServer.json(json(m).toString());
                }
                case "DELETE /message": {
                    Message m = find(room, q.get("message_id"));
                    if (m == null) {
                        return StubServer.status(404, "no such message");
                    }
                    if (!m.userId.equals(user[0])) {
                        return StubServer.status(403, "only the author deletes a message");
                    }
                    MESSAGES.remove(m);
                    JsonObject e = new JsonObject();
                    e.addProperty("type", "chat_message_delete");
                    e.addProperty("messageId", m.id);
                    e.addProperty("articleId", room);
                    broadcast(room, e);
                    return new MockResponse().setResponseCode(204);
                }
                case "POST /message/read":
                    if (find(room, q.get("message_id")) == null) {
                        return StubServer.status(404, "no such message");
                    }
                    READ.put(user[0] + "/" + room, q.get("message_id"));
                    return new MockResponse().setResponseCode(204);
                case "POST /message/complaint":
                    // A complaint about the article itself names the article as the message.
                    if (find(room, q.get("message_id")) == null
                            && (DataSet.article(room) == null || !room.equals(q.get("message_id")))) {
                        return StubServer.status(404, "no such message");
                    }
                    COMPLAINTS.add(user[0] + ":" + room + "/" + q.get("message_id")
                            + (q.containsKey("user_id") ? "/" + q.get("user_id") : ""));
                    return new MockResponse().setResponseCode(204);
                case "POST /message/block": {
                    if (find(room, q.get("message_id")) == null) {
                        return StubServer.status(404, "no such message");
                    }
                    Set<String> set = BLOCKED.computeIfAbsent(user[0] + "/" + room, k -> new LinkedHashSet<>());
                    if ("1".equals(q.get("block"))) {
                        set.add(q.get("message_id"));
                    } else {
                        set.remove(q.get("message_id"));
                    }
                    return new MockResponse().setResponseCode(204);
                }
                case "POST /users/block": {
                    Set<String> set = BLOCKED.computeIfAbsent(user[0], k -> new LinkedHashSet<>());
                    if ("1".equals(q.get("block"))) {
                        set.add(q.get("user_id"));
                    } else {
                        set.remove(q.get("user_id"));
                    }
                    return blocked(user);
                }
                case "PATCH /notifications/state":
                    NOTIFY.put(user[0] + "/" + q.getOrDefault("article_id", ""), "1".equals(q.get("is_active")));
                    return new MockResponse().setResponseCode(204);
                default:
                    return StubServer.status(404, "no route for " + request.getMethod() + " " + path);
            }
        }
    }

    /** The user a token signs in: one of the chat's own users, else the account it signs in to. */
    static String[] user(String token) {
        String[] user = USERS.get(token);
        return user != null ? user : AccountRoutes.chatUser(token);
    }

    private static MockResponse unauthorized() {
        return StubServer.status(401, "{\"errors\":[{\"code\":401,\"title\":\"Войдите, чтобы продолжить\"}]}");
    }

    private static Message add(String room, String[] user, String body, String parentId) {
        Message m = new Message();
        m.id = "m" + nextId++;
        m.roomId = room;
        m.userId = user[0];
        m.nickname = user[1];
        m.body = body;
        m.parentId = find(room, parentId) == null ? null : parentId;
        clock += 60;
        m.sec = clock;
        m.usec = nextId;
        MESSAGES.add(m);
        return m;
    }

    private static Message find(String room, String id) {
        for (Message m : MESSAGES) {
            if (m.roomId.equals(room) && m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static List<Message> in(String room) {
        List<Message> out = new ArrayList<>();
        for (Message m : MESSAGES) {
            if (m.roomId.equals(room)) {
                out.add(m);
            }
        }
        return out;
    }

    private static MockResponse rooms(StubServer server) {
        JsonArray rooms = new JsonArray();
        for (DataSet.Article a : DataSet.ARTICLES) {
            List<Message> messages = in(a.id());
            if (messages.isEmpty()) {
                continue;
            }
            Set<String> users = new LinkedHashSet<>();
            messages.forEach(m -> users.add(m.userId));
            JsonObject room = new JsonObject();
            room.addProperty("articleId", a.id());
            room.addProperty("issuer", "inosmi");
            room.addProperty("url", a.siteUrl());
            room.addProperty("title", a.title());
            room.addProperty("totalMessagesCount", messages.size());
            room.addProperty("totalUsersCount", users.size());
            room.addProperty("coverUrl", server.url(a.coverPath()));
            rooms.add(room);
        }
        JsonObject o = new JsonObject();
        o.add("rooms", rooms);
        return StubServer.json(o.toString());
    }

    /** The newest page, or with a cursor the page of messages older than it; oldest first. */
    private static MockResponse messages(String room, String afterDate, String afterId) {
        if (DataSet.article(room) == null) {
            return StubServer.status(404, "no such room");
        }
        List<Message> older = new ArrayList<>();
        for (Message m : in(room)) {
            if (afterDate == null || afterId == null || m.sec < Long.parseLong(afterDate)
                    || (m.sec == Long.parseLong(afterDate) && !m.id.equals(afterId) && m.usec < find(room, afterId).usec)) {
                older.add(m);
            }
        }
        List<Message> page = older.subList(Math.max(0, older.size() - PAGE), older.size());
        JsonArray list = new JsonArray();
        page.forEach(m -> list.add(json(m)));
        JsonObject o = new JsonObject();
        o.add("messages", list);
        o.addProperty("isCommentingOpen", true);
        if (older.size() > page.size()) {
            JsonObject next = new JsonObject();
            next.addProperty("after_datetime", String.valueOf(page.get(0).sec));
            next.addProperty("after_id", page.get(0).id);
            o.add("nextPage", next);
        }
        return StubServer.json(o.toString());
    }

    private static MockResponse top(String room, int limit) {
        List<Message> list = in(room);
        list.sort((x, y) -> Integer.compare(y.reactions.size(), x.reactions.size()));
        JsonArray out = new JsonArray();
        list.subList(0, Math.min(limit, list.size())).forEach(m -> out.add(json(m)));
        JsonObject o = new JsonObject();
        o.add("messages", out);
        o.addProperty("isCommentingOpen", true);
        return StubServer.json(o.toString());
    }

    private static MockResponse react(String room, Map<String, String> q) {
        Message m = find(room, q.get("message_id"));
        String reaction = q.get("reaction");
        String installation = q.get("installation_id");
        if (m == null || installation == null || !List.of(EMOTIONS).contains(reaction)) {
            return StubServer.status(400, "a message, an installation and a known reaction are required");
        }
        m.reactions.put(installation, reaction);
        JsonObject e = event("chat_emoji_add", m);
        e.remove("id");
        e.addProperty("messageId", m.id);
        broadcast(room, e);
        return StubServer.json(emotions(m).toString());
    }

    private static MockResponse blocked(String[] user) {
        JsonArray users = new JsonArray();
        for (String id : BLOCKED.getOrDefault(user[0], Set.of())) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", id);
            users.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        return StubServer.json(o.toString());
    }

    private static MockResponse notifications(String[] user) {
        JsonArray rooms = new JsonArray();
        for (Map.Entry<String, Boolean> e : NOTIFY.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(user[0] + "/") && key.length() > user[0].length() + 1) {
                JsonObject o = new JsonObject();
                o.addProperty("articleId", key.substring(user[0].length() + 1));
                o.addProperty("isActive", e.getValue());
                rooms.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("isActive", NOTIFY.getOrDefault(user[0] + "/", true));
        o.add("rooms", rooms);
        return StubServer.json("[" + o + "]");
    }

    private static JsonObject emotions(Message m) {
        JsonObject o = new JsonObject();
        for (String kind : EMOTIONS) {
            o.addProperty(kind, m.reactions.values().stream().filter(kind::equals).count());
        }
        return o;
    }

    static JsonObject json(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("articleId", m.roomId);
        o.addProperty("userId", m.userId);
        o.addProperty("nickname", m.nickname);
        o.addProperty("body", m.body);
        JsonObject date = new JsonObject();
        date.addProperty("sec", m.sec);
        date.addProperty("usec", m.usec);
        o.add("date", date);
        Message parent = m.parentId == null ? null : find(m.roomId, m.parentId);
        if (parent != null) {
            o.addProperty("parentId", parent.id);
            JsonObject p = new JsonObject();
            p.addProperty("userId", parent.userId);
            p.addProperty("nickname", parent.nickname);
            p.addProperty("body", parent.body);
            o.add("parent", p);
        }
        o.add("emotions", emotions(m));
        return o;
    }

    private static JsonObject event(String type, Message m) {
        JsonObject e = json(m);
        e.addProperty("type", type);
        return e;
    }

    /** Sends an event to every client that joined the room, as a SockJS message frame. */
    private static void broadcast(String room, JsonObject event) {
        String frame = "a[" + GSON.toJson(event.toString()) + "]";
        for (Map.Entry<WebSocket, String> e : JOINED.entrySet()) {
            if (room.equals(e.getValue())) {
                e.getKey().send(frame);
            }
        }
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> out = new HashMap<>();
        String body = request.getBody().readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** One client of the chat socket. */
    static final class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            webSocket.send("o");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonElement frame = JsonParser.parseString(text);
            if (!frame.isJsonArray()) {
                return;
            }
            for (JsonElement e : frame.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String type = o.get("type").getAsString();
                String room = o.getAsJsonObject("message").get("obj_id").getAsString();
                synchronized (MESSAGES) {
                    if ("chat_user_join".equals(type)) {
                        JOINED.put(webSocket, room);
                    } else if ("chat_user_left".equals(type)) {
                        JOINED.remove(webSocket);
                    }
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (MESSAGES) {
                JOINED.remove(webSocket);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onClosed(webSocket, 0, "");
        }
    }
}
