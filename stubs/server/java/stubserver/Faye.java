// Stand-in for the chat service's Faye server: Bayeux over HTTP long-polling (handshake, connect,
// subscribe, unsubscribe, disconnect, publish); chat messages on /personalM_a_b are stored and
// passed on to /newMessages_<receiver>, and /setRead marks messages read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

class Faye {

    private static final long HOLD_MS = 25000;

    private static class Client {
        final Set<String> channels = new HashSet<>();
        final List<Object> queue = new ArrayList<>();
    }

    private final ChatService mChat;
    private final Map<String, Client> mClients = new HashMap<>();

    Faye(ChatService chat) {
        mChat = chat;
    }

    /** A batch of messages in, the replies out; a /meta/connect is answered last, after the rest. */
    synchronized Object handle(StubServer.Req r) throws InterruptedException {
        // Answers POST only; a Faye server also takes GET requests for its callback-polling
        // transport.
        if (!r.method.equals("POST")) return null;
        JsonElement body = new JsonParser().parse(r.params.containsKey("message") ? r.param("message") : r.text());
        JsonArray batch = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject()) batch.add(body);
        List<Object> replies = new ArrayList<>();
        JsonObject connect = null;
        for (JsonElement element : batch) {
            JsonObject message = element.getAsJsonObject();
            if ("/meta/connect".equals(string(message, "channel"))) {
                connect = message;
            } else {
                replies.add(process(message));
            }
        }
        if (connect != null) {
            String clientId = string(connect, "clientId");
            Client client = mClients.get(clientId);
            if (client == null) {
                replies.add(unknownClient(connect));
            } else {
                long end = System.currentTimeMillis() + HOLD_MS;
                long left;
                while (client.queue.isEmpty() && mClients.get(clientId) == client
                        && (left = end - System.currentTimeMillis()) > 0) {
                    wait(left);
                }
                replies.addAll(client.queue);
                client.queue.clear();
                replies.add(reply(connect, true, "advice", map("reconnect", "retry", "interval", 0, "timeout", HOLD_MS)));
            }
        }
        return replies;
    }

    private Object process(JsonObject message) {
        String channel = string(message, "channel");
        if (channel == null) return reply(message, false, "error", "400::No channel");
        if (channel.equals("/meta/handshake")) {
            String clientId = StubServer.token();
            mClients.put(clientId, new Client());
            // Offers long-polling alone; a Faye server also advertises other transports such as
            // callback-polling and websocket.
            return reply(message, true, "clientId", clientId, "version", "1.0",
                    "supportedConnectionTypes", new String[]{"long-polling"},
                    "advice", map("reconnect", "retry", "interval", 0, "timeout", HOLD_MS));
        }
        Client client = mClients.get(string(message, "clientId"));
        if (client == null) return unknownClient(message);
        switch (channel) {
            case "/meta/subscribe":
            case "/meta/unsubscribe":
                JsonElement subscription = message.get("subscription");
                if (subscription == null) return reply(message, false, "error", "400::No subscription");
                JsonArray names = subscription.isJsonArray() ? subscription.getAsJsonArray() : new JsonArray();
                if (!subscription.isJsonArray()) names.add(subscription);
                for (JsonElement name : names) {
                    if (channel.equals("/meta/subscribe")) {
                        client.channels.add(name.getAsString());
                    } else {
                        client.channels.remove(name.getAsString());
                    }
                }
                return reply(message, true, "subscription", subscription);
            case "/meta/disconnect":
                mClients.remove(string(message, "clientId"));
                notifyAll();
                return reply(message, true);
        }
        if (channel.startsWith("/meta/")) return reply(message, false, "error", "404:" + channel + ":Unknown channel");
        JsonElement data = message.get("data");
        if (data == null || !data.isJsonObject() && channel.matches("/personalM_.*|/setRead")) {
            return reply(message, false, "error", "400::The data is missing or not an object");
        }
        if (channel.startsWith("/personalM_")) {
            JsonObject chat = data.getAsJsonObject();
            String from = string(chat, "send_user_id");
            String to = string(chat, "receiver_user_id");
            String text = string(chat, "message");
            List<String> pair = List.of(channel.substring("/personalM_".length()).split("_"));
            Map<String, Object> stored = pair.contains(from) && pair.contains(to) && !from.equals(to)
                    && text != null && !text.trim().isEmpty() ? mChat.send(from, to, text) : null;
            if (stored == null) return reply(message, false, "error", "400::Not a message between the channel's users");
            deliver(channel, stored, message);
            deliver("/newMessages_" + to, stored, message);
        } else {
            if (channel.equals("/setRead")) {
                mChat.markRead(string(data.getAsJsonObject(), "send_user_id"), string(data.getAsJsonObject(), "receiver_user_id"));
            }
            deliver(channel, data, message);
        }
        return reply(message, true);
    }

    private void deliver(String channel, Object data, JsonObject published) {
        for (Client client : mClients.values()) {
            if (client.channels.contains(channel)) {
                client.queue.add(map("channel", channel, "data", data, "id", string(published, "id")));
            }
        }
        notifyAll();
    }

    private static Map<String, Object> unknownClient(JsonObject message) {
        return reply(message, false, "error", "401:" + string(message, "clientId") + ":Unknown client",
                "advice", map("reconnect", "handshake", "interval", 0));
    }

    private static Map<String, Object> reply(JsonObject message, boolean successful, Object... more) {
        Map<String, Object> reply = map("channel", string(message, "channel"), "successful", successful,
                "clientId", string(message, "clientId"), "id", string(message, "id"));
        reply.putAll(map(more));
        return reply;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
