package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * E-mail accounts under /account/: sign-up, sign-in with a password check, the profile (read, update,
 * delete), password change, recovery and confirmation mails (recorded, not sent), unlinking a sign-in
 * provider, the avatar photo (kept and served under /account/avatar/<id>), and the tech-support feedback. Answers are {"token"}, {"user": {...}} or, on failure, a 4xx
 * with {"errors": [{"code", "title"}]}. The accounts live in this server's memory.
 */
public final class AccountRoutes {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static final class Account {
        String id, email, password, firstName = "", lastName = "";
        boolean verified;
        public final List<String> providers = new ArrayList<>();
        public byte[] avatar;
        String avatarType;
    }

    /** Accounts by e-mail, tokens to e-mail, and what was sent out (mails, feedback tickets). */
    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    public static final Map<String, String> TOKENS = new LinkedHashMap<>();
    public static final List<String> MAILS = new ArrayList<>();
    public static final List<JsonObject> FEEDBACK = new ArrayList<>();

    /** This server's /account/ address, for the avatar links. */
    private static String base = "";

    private AccountRoutes() {
    }

    public static void register(StubServer server) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
            TOKENS.clear();
            MAILS.clear();
            FEEDBACK.clear();
        }
        server.route("/account/", (request, s) -> {
            synchronized (ACCOUNTS) {
                return handle(request);
            }
        });
    }

    private static MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring("/account/".length());
        String method = request.getMethod();
        JsonObject body = body(request);
        base = request.getRequestUrl().resolve("/account/").toString();
        switch (method + " " + path) {
            case "POST signup": {
                String email = str(body, "email"), password = str(body, "password");
                if (!EMAIL.matcher(email).matches()) return error(400, 1, "Некорректный e-mail");
                if (password.length() < 7) return error(400, 2, "Пароль должен быть не короче 7 символов");
                if (ACCOUNTS.containsKey(email)) return error(409, 3, "Этот e-mail уже зарегистрирован");
                Account a = new Account();
                a.id = String.valueOf(ACCOUNTS.size() + 1);
                a.email = email;
                a.password = password;
                ACCOUNTS.put(email, a);
                MAILS.add(email);
                return token(a);
            }
            case "POST signin": {
                Account a = ACCOUNTS.get(str(body, "email"));
                if (a == null || !a.password.equals(str(body, "password"))) {
                    return error(401, 4, "Неверный e-mail или пароль");
                }
                return token(a);
            }
            case "POST recover": {
                if (!ACCOUNTS.containsKey(str(body, "email"))) return error(404, 5, "Пользователь не найден");
                MAILS.add(str(body, "email"));
                return StubServer.json("{}");
            }
            case "POST feedback": {
                if (!EMAIL.matcher(str(body, "email")).matches() || str(body, "text").isEmpty()) {
                    return error(400, 6, "Укажите e-mail и текст обращения");
                }
                FEEDBACK.add(body);
                JsonObject ticket = new JsonObject();
                ticket.addProperty("ticket", FEEDBACK.size());
                return StubServer.json(ticket.toString());
            }
            default:
                if (method.equals("GET") && path.startsWith("avatar/")) {
                    for (Account a : ACCOUNTS.values()) {
                        if (a.avatar != null && path.equals("avatar/" + a.id)) {
                            return new MockResponse().setHeader("Content-Type", a.avatarType)
                                    .setBody(new okio.Buffer().write(a.avatar));
                        }
                    }
                    return error(404, 8, "Нет такого запроса");
                }
                break;
        }
        String auth = request.getHeader("Authorization");
        Account a = auth == null ? null : ACCOUNTS.get(TOKENS.get(auth.replace("Bearer ", "")));
        if (a == null) return error(401, 7, "Требуется вход");
        switch (method + " " + path) {
            case "GET profile":
                return user(a);
            case "POST profile": {
                String email = str(body, "email");
                if (!email.isEmpty() && !email.equals(a.email)) {
                    if (!EMAIL.matcher(email).matches()) return error(400, 1, "Некорректный e-mail");
                    if (ACCOUNTS.containsKey(email)) return error(409, 3, "Этот e-mail уже зарегистрирован");
                    ACCOUNTS.remove(a.email);
                    a.email = email;
                    a.verified = false;
                    ACCOUNTS.put(email, a);
                    TOKENS.put(auth.replace("Bearer ", ""), email);
                }
                if (body.has("firstName")) a.firstName = str(body, "firstName");
                if (body.has("lastName")) a.lastName = str(body, "lastName");
                return user(a);
            }
            case "POST password": {
                String pass = str(body, "newPassword");
                if (pass.length() < 7 || !pass.equals(str(body, "confirmPassword"))) {
                    return error(400, 2, "Пароли не совпадают или короче 7 символов");
                }
                a.password = pass;
                return StubServer.json("{}");
            }
            case "POST avatar":
                a.avatar = request.getBody().readByteArray();
                a.avatarType = request.getHeader("Content-Type");
                return user(a);
            case "POST confirm":
                MAILS.add(a.email);
                return StubServer.json("{}");
            case "DELETE profile":
                ACCOUNTS.remove(a.email);
                TOKENS.values().removeIf(a.email::equals);
                return StubServer.json("{}");
            default:
                if (method.equals("POST") && path.startsWith("providers/") && !str(body, "accessToken").isEmpty()) {
                    String id = path.substring("providers/".length());
                    if (!a.providers.contains(id)) a.providers.add(id);
                    return user(a);
                }
                if (method.equals("DELETE") && path.startsWith("providers/")) {
                    a.providers.remove(path.substring("providers/".length()));
                    return user(a);
                }
                return error(404, 8, "Нет такого запроса");
        }
    }

    private static JsonObject body(RecordedRequest request) {
        try {
            JsonElement e = JsonParser.parseString(request.getBody().clone().readUtf8());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** {id, display name} of the account a token signs in to, or null. */
    static String[] chatUser(String token) {
        synchronized (ACCOUNTS) {
            Account a = ACCOUNTS.get(TOKENS.get(token));
            return a == null ? null : new String[]{a.id, (a.firstName + " " + a.lastName).trim()};
        }
    }

    private static MockResponse token(Account a) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, a.email);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return StubServer.json(o.toString());
    }

    private static MockResponse user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("email", a.email);
        u.addProperty("isEmailVerified", a.verified);
        u.addProperty("firstName", a.firstName);
        u.addProperty("lastName", a.lastName);
        u.addProperty("displayName", (a.firstName + " " + a.lastName).trim());
        u.addProperty("avatarUrl", a.avatar == null ? "" : base + "avatar/" + a.id);
        JsonArray providers = new JsonArray();
        for (String p : a.providers) {
            JsonObject po = new JsonObject();
            po.addProperty("id", p);
            po.addProperty("name", p);
            providers.add(po);
        }
        u.add("providers", providers);
        u.addProperty("isBanned", false);
        JsonObject o = new JsonObject();
        o.add("user", u);
        return StubServer.json(o.toString());
    }

    private static MockResponse error(int code, int errorCode, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("code", errorCode);
        e.addProperty("title", title);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return StubServer.json(o.toString()).setResponseCode(code);
    }
}
