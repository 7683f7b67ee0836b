// Stand-in for the chat service's REST API ("FL" in the app): users, sign-up and activation,
// sign-in, friends, search, messages and the avatar images the replies link to.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.StubServer.map;

class ChatService {

    private static final String BASE = "https://api.chatservice.example";
    private static final List<String> KEYED = Arrays.asList("POST /profile/logout", "GET /friends",
            "GET /friends/search", "POST /friends/add", "POST /friends/delete", "GET /messages/inbox",
            "GET /messages/history", "POST /messages/read", "POST /messages/deleteHistory", "GET /messages/unread");

    private static class User {
        String id;
        String nickname;
        String email;
        String password;
        String color;
        String code;
        String gcmToken;
        boolean active;
        Set<String> friends = new LinkedHashSet<>();
    }

    private static class Msg {
        String id;
        long created;
        String from;
        String to;
        String text;
        boolean read;
    }

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, User> mKeys = new HashMap<>();
    private final List<Msg> mMessages = new ArrayList<>();
    private int mNextUserId = 1;
    private int mNextMessageId = 1;

    ChatService(JsonObject seed) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = StubServer.GSON.fromJson(element, User.class);
            mUsers.put(user.id, user);
            mNextUserId = Math.max(mNextUserId, Integer.parseInt(user.id) + 1);
        }
        for (JsonElement element : seed.getAsJsonArray("friends")) {
            String a = element.getAsJsonArray().get(0).getAsString();
            String b = element.getAsJsonArray().get(1).getAsString();
            mUsers.get(a).friends.add(b);
            mUsers.get(b).friends.add(a);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement element : seed.getAsJsonArray("messages")) {
            JsonObject seeded = element.getAsJsonObject();
            Msg msg = add(seeded.get("from").getAsString(), seeded.get("to").getAsString(),
                    seeded.get("text").getAsString(), now - seeded.get("ago").getAsLong());
            msg.read = seeded.get("read").getAsBoolean();
        }
    }

    synchronized Object handle(StubServer.Req r) throws IOException {
        String route = r.method + " " + r.path;
        switch (route) {
            case "POST /profile/login":
                return login(r.param("email"), r.param("password"), r.param("gcm_token"));
            case "POST /profile/registration":
                return register(r);
            case "POST /profile/remindPassword":
                User known = byEmail(r.param("email"));
                return known == null ? fail("No account with the email " + r.param("email"))
                        : ok("A password reminder was sent to " + known.email);
            case "POST /profile/facebookAuth":
                return facebookAuth(r);
        }
        if (r.method.equals("POST") && r.path.startsWith("/profile/activate/")) {
            return activate(r.path.substring("/profile/activate/".length()), r.param("gcm_token"));
        }
        if (r.method.equals("GET") && r.path.matches("/avatars/\\d+\\.png")) {
            User user = mUsers.get(r.path.replaceAll("\\D", ""));
            return user == null ? null : avatarPng(user);
        }
        if (!KEYED.contains(route)) return null;

        User me = mKeys.get(r.param("api_key"));
        if (me == null) return fail("Unknown api_key, please sign in again");
        String otherId = route.startsWith("POST /friends") ? r.param("friend_id") : r.param("user_id");
        User other = mUsers.get(otherId);
        switch (route) {
            case "POST /profile/logout":
                mKeys.remove(r.param("api_key"));
                me.gcmToken = null;
                return ok("Signed out");
            case "GET /friends":
                List<Object> contacts = new ArrayList<>();
                for (String id : me.friends) {
                    User friend = mUsers.get(id);
                    contacts.add(map("friend_id", friend.id, "friend_avatar", avatar(friend),
                            "friend_nickname", friend.nickname));
                }
                return ok(contacts);
            case "GET /friends/search":
                String part = r.param("nickname").toLowerCase();
                List<Object> found = new ArrayList<>();
                for (User user : mUsers.values()) {
                    if (user != me && user.active && user.nickname.toLowerCase().contains(part)) {
                        found.add(map("id", user.id, "img_avatar", avatar(user), "nickname", user.nickname,
                                "invited", me.friends.contains(user.id)));
                    }
                }
                return ok(found);
            case "GET /messages/inbox":
                return ok(inbox(me));
            case "GET /messages/unread":
                int unread = 0;
                for (Msg msg : mMessages) {
                    if (msg.to.equals(me.id) && !msg.read) unread++;
                }
                return ok(String.valueOf(unread));
        }
        if (other == null || !other.active) return fail("No user with the id " + otherId);
        switch (route) {
            case "POST /friends/add":
                if (other == me) return fail("You cannot add yourself");
                if (!me.friends.add(other.id)) return fail(other.nickname + " is already your friend");
                return ok(other.nickname + " was added to your friends");
            case "POST /friends/delete":
                if (!me.friends.remove(other.id)) return fail(other.nickname + " is not your friend");
                return ok(other.nickname + " was removed from your friends");
            case "GET /messages/history":
                List<Object> history = new ArrayList<>();
                for (Msg msg : mMessages) {
                    if (between(msg, me, other)) {
                        history.add(map("id", msg.id, "created", msg.created, "send_user_id", msg.from,
                                "receiver_user_id", msg.to, "message", msg.text));
                    }
                }
                Map<String, Object> reply = ok(history);
                reply.put("avatars", map("avatar_my", avatar(me), "avatar_another", avatar(other)));
                return reply;
            case "POST /messages/read":
                markRead(other.id, me.id);
                return ok("Messages from " + other.nickname + " marked read");
            default: // POST /messages/deleteHistory
                if (!mMessages.removeIf(msg -> between(msg, me, other))) {
                    return fail("There are no messages with " + other.nickname);
                }
                return ok("The history with " + other.nickname + " was deleted");
        }
    }

    /** Stores a message sent over Faye; the reply is what the Faye channels relay, null if a user is unknown. */
    synchronized Map<String, Object> send(String fromId, String toId, String text) {
        User from = mUsers.get(fromId);
        User to = mUsers.get(toId);
        if (from == null || to == null) return null;
        long now = System.currentTimeMillis();
        Msg msg = add(fromId, toId, text, now / 1000);
        return map("id", msg.id, "created", now, "time", msg.created, "send_user_id", from.id,
                "receiver_user_id", to.id, "message", text, "status", "unread",
                "sender_nickname", from.nickname, "receiver_nickname", to.nickname,
                "sender_img_avatar", avatar(from), "receiver_img_avatar", avatar(to),
                "sender_avatar", URLEncoder.encode(avatar(from), StandardCharsets.UTF_8));
    }

    synchronized void markRead(String fromId, String toId) {
        for (Msg msg : mMessages) {
            if (msg.from.equals(fromId) && msg.to.equals(toId)) msg.read = true;
        }
    }

    private Msg add(String from, String to, String text, long created) {
        Msg msg = new Msg();
        msg.id = String.valueOf(mNextMessageId++);
        msg.from = from;
        msg.to = to;
        msg.text = text;
        msg.created = created;
        mMessages.add(msg);
        return msg;
    }

    private Object login(String email, String password, String gcmToken) {
        if (email.isEmpty() || password.isEmpty()) return fail("Email and password are required");
        User user = byEmail(email);
        if (user == null) return fail("No account with the email " + email);
        if (!password.equals(user.password)) return fail("Wrong password");
        if (!user.active) return fail("The account is not activated yet");
        user.gcmToken = gcmToken;
        Map<String, Object> result = signIn(user);
        result.put("email", user.email);
        return ok(result);
    }

    private Object register(StubServer.Req r) {
        for (String field : new String[]{"nickname", "email", "password", "passwordRepeat", "user_type"}) {
            if (r.param(field).trim().isEmpty()) return fail("The field " + field + " is required");
        }
        if (!r.param("password").equals(r.param("passwordRepeat"))) return fail("The passwords do not match");
        if (byEmail(r.param("email")) != null) return fail("The email " + r.param("email") + " is already registered");
        User user = newUser(r.param("nickname").trim(), r.param("email").trim());
        user.password = r.param("password");
        user.code = StubServer.token();
        return ok(BASE + "/profile/activate?code=" + user.code);
    }

    private Object activate(String code, String gcmToken) {
        for (User user : mUsers.values()) {
            if (code.equals(user.code)) {
                user.code = null;
                user.active = true;
                user.gcmToken = gcmToken;
                return ok(signIn(user));
            }
        }
        return fail("Unknown or already used activation code");
    }

    private Object facebookAuth(StubServer.Req r) {
        String email = r.param("email");
        if (r.param("key").isEmpty() || r.param("id").isEmpty() || email.isEmpty()) {
            // The caller shows "result" when status is false.
            String message = "key, id and email are required";
            return map("status", false, "result", message, "message", message);
        }
        User user = byEmail(email);
        if (user == null) {
            String nickname = r.param("nickname").isEmpty()
                    ? (r.param("firstname") + " " + r.param("lastname")).trim() : r.param("nickname");
            user = newUser(nickname, email);
        }
        user.active = true;
        user.code = null;
        Map<String, Object> result = signIn(user);
        result.put("email", user.email);
        return ok(result);
    }

    private User newUser(String nickname, String email) {
        User user = new User();
        user.id = String.valueOf(mNextUserId++);
        user.nickname = nickname;
        user.email = email;
        mUsers.put(user.id, user);
        return user;
    }

    private Map<String, Object> signIn(User user) {
        String key = StubServer.token();
        mKeys.put(key, user);
        return map("api_key", key, "id", user.id, "nickname", user.nickname);
    }

    private User byEmail(String email) {
        for (User user : mUsers.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    /** One entry per conversation partner: the last message, newest conversation first. */
    private List<Object> inbox(User me) {
        Map<String, Msg> last = new LinkedHashMap<>();
        for (Msg msg : mMessages) {
            if (msg.from.equals(me.id) || msg.to.equals(me.id)) {
                String partner = msg.from.equals(me.id) ? msg.to : msg.from;
                last.remove(partner);
                last.put(partner, msg);
            }
        }
        List<Object> inbox = new ArrayList<>();
        for (Msg msg : last.values()) {
            User from = mUsers.get(msg.from);
            User to = mUsers.get(msg.to);
            inbox.add(0, map("id", msg.id, "created", msg.created, "send_user_id", from.id,
                    "receiver_user_id", to.id, "message", msg.text, "status", msg.read ? "read" : "unread",
                    "sender_nickname", from.nickname, "receiver_nickname", to.nickname,
                    "sender_img_avatar", avatar(from), "receiver_img_avatar", avatar(to)));
        }
        return inbox;
    }

    private static boolean between(Msg msg, User a, User b) {
        return msg.from.equals(a.id) && msg.to.equals(b.id) || msg.from.equals(b.id) && msg.to.equals(a.id);
    }

    private static String avatar(User user) {
        return BASE + "/avatars/" + user.id + ".png";
    }

    /** A 64x64 square in the user's colour (seeded, or derived from the id). */
    private static byte[] avatarPng(User user) throws IOException {
        Color color = user.color != null ? Color.decode(user.color)
                : Color.getHSBColor(Integer.parseInt(user.id) * 0.137f % 1f, 0.5f, 0.85f);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, Object> ok(Object result) {
        return map("status", true, "result", result, "message", "");
    }

    private static Map<String, Object> fail(String message) {
        return map("status", false, "message", message);
    }
}
