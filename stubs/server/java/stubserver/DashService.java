// Stand-in for the dashboards service's REST API ("CD" in the app): sign-in tokens, dashboards,
// their widget lists and widget data in the meta/data form the app reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;

class DashService {

    private final Map<String, JsonObject> mAccounts = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, JsonObject> mDashboards = new LinkedHashMap<>();
    private final Map<String, JsonObject> mWidgets = new HashMap<>();

    DashService(JsonObject seed) {
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            mAccounts.put(account.getAsJsonObject().get("username").getAsString(), account.getAsJsonObject());
        }
        for (JsonElement dashboard : seed.getAsJsonArray("dashboards")) {
            mDashboards.put(dashboard.getAsJsonObject().get("id").getAsString(), dashboard.getAsJsonObject());
        }
        for (JsonElement widget : seed.getAsJsonArray("widgets")) {
            mWidgets.put(widget.getAsJsonObject().get("id").getAsString(), widget.getAsJsonObject());
        }
    }

    synchronized Object handle(StubServer.Req r) {
        String route = r.method + " " + r.path;
        if (route.equals("POST /auth/login")) {
            JsonObject account = mAccounts.get(r.param("username"));
            if (r.param("username").isEmpty() || r.param("password").isEmpty()) {
                return fail("Username and password are required");
            }
            if (account == null) return fail("Unknown user " + r.param("username"));
            if (!account.get("password").getAsString().equals(r.param("password"))) return fail("Wrong password");
            String token = StubServer.token();
            mTokens.put(token, r.param("username"));
            return map("status", true, "token", token);
        }
        if (!route.matches("POST /auth/logout|GET /dashboards(/[^/]+/widgets)?|GET /widgets/[^/]+/data")) return null;

        String username = mTokens.get(r.param("token"));
        if (username == null) return fail("Invalid or expired token, please sign in again");
        if (route.equals("POST /auth/logout")) {
            mTokens.remove(r.param("token"));
            return map("status", true);
        }
        List<String> visible = new ArrayList<>();
        for (JsonElement id : mAccounts.get(username).getAsJsonArray("dashboards")) {
            visible.add(id.getAsString());
        }
        String[] parts = r.path.split("/");
        List<Object> data = new ArrayList<>();
        if (parts.length == 2) {
            for (String id : visible) {
                data.add(map("id", id, "name", mDashboards.get(id).get("name").getAsString()));
            }
            return map("status", true, "data", data);
        }
        if (parts[1].equals("dashboards")) {
            if (!visible.contains(parts[2])) return fail("No dashboard with the id " + parts[2]);
            for (JsonElement id : mDashboards.get(parts[2]).getAsJsonArray("widgets")) {
                JsonObject widget = mWidgets.get(id.getAsString());
                data.add(map("id", id.getAsString(), "name", widget.get("name").getAsString(),
                        "describes", widget.get("describes").getAsString()));
            }
            return map("status", true, "data", data);
        }
        for (String id : visible) {
            if (mDashboards.get(id).getAsJsonArray("widgets").contains(new JsonPrimitive(parts[2]))) {
                return map("status", true, "result", widgetData(mWidgets.get(parts[2])));
            }
        }
        return fail("No widget with the id " + parts[2]);
    }

    /** meta (version, campaign, describes, columns, sorted) and data; a sorted widget's rows are ordered by its sort column. */
    private Map<String, Object> widgetData(JsonObject widget) {
        JsonElement data = widget.get("data");
        boolean sorted = widget.has("sortBy");
        if (sorted) {
            String column = widget.get("sortBy").getAsString();
            List<JsonElement> rows = new ArrayList<>();
            data.getAsJsonArray().forEach(rows::add);
            rows.sort((a, b) -> Double.compare(cellNumber(a, column), cellNumber(b, column)));
            JsonArray ordered = new JsonArray();
            rows.forEach(ordered::add);
            data = ordered;
        }
        Map<String, Object> meta = map("version", widget.get("version"), "campaign", widget.get("campaign"),
                "describes", widget.get("describes"), "columns", widget.has("columns") ? widget.get("columns") : new JsonArray(),
                "sorted", sorted ? "1" : "0");
        return map("meta", meta, "data", data);
    }

    private static double cellNumber(JsonElement row, String column) {
        JsonElement cell = row.getAsJsonObject().get(column);
        if (cell.isJsonObject()) cell = cell.getAsJsonObject().get("value");
        return cell.getAsDouble();
    }

    private static Map<String, Object> fail(String message) {
        return map("status", false, "message", message);
    }
}
