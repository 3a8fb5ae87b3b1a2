/*
 * Stand-in for the SDK's backend (not the real service): a local HTTP server for the paths that
 * RestClient calls. It issues a token at login (any client credentials in the settings' form pass),
 * checks it where a call needs one, keeps the events it is sent and answers from what it holds.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer extends LocalServer {
    private final Map<String, String> tokens = new ConcurrentHashMap<>();      // token -> user id
    private final Map<String, String> users = new ConcurrentHashMap<>();       // username -> user id
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> optedOut = ConcurrentHashMap.newKeySet();
    private final String passPhrase;
    private volatile boolean refusing;

    public BackendServer(String passPhrase) throws IOException {
        this.passPhrase = passPhrase;
    }

    /** Events received so far, in order. */
    public List<JSONObject> events() {
        return events;
    }

    /** "METHOD path" of every request so far. */
    public List<String> requests() {
        return requests;
    }

    public void optOut(String udid) {
        optedOut.add(udid);
    }

    /** While set, every call answers 503. */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** Forgets every token, as when they expire. */
    public void expireTokens() {
        tokens.clear();
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestMethod() + " " + path);
        if (refusing) {
            sendText(exchange, 503, "application/json", "{\"error\":\"unavailable\"}");
        } else if (path.equals("/evtaria/userlogin")) {
            login(exchange, params(body(exchange)));
        } else if (path.startsWith("/evtaria/optout/")) {
            String udid = path.substring("/evtaria/optout/".length());
            if (!udid.matches("[A-Za-z0-9-]+")) {
                sendText(exchange, 400, "application/json", "{\"error\":\"bad udid\"}");
            } else {
                sendText(exchange, 200, "application/json", optedOut.contains(udid) ? "{\"value\":true}" : "");
            }
        } else {
            String bearer = exchange.getRequestHeaders().getFirst("Authorization");
            String token = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7) : query.get("access_token");
            String userId = token == null ? null : tokens.get(token);
            if (userId == null) {
                sendText(exchange, 401, "application/json", "{\"error\":\"1402\"}");
            } else if (path.equals("/evtaria/events/2.0")) {
                String body = body(exchange);
                JSONArray received = new JSONArray(body.isEmpty() ? "[]" : body);
                for (int i = 0; i < received.length(); i++) {
                    events.add(received.getJSONObject(i));
                }
                sendText(exchange, 200, "application/json", new JSONObject().put("received", received.length()).toString());
            } else if (path.equals("/evtaria/users/2.0")) {
                JSONObject profile = new JSONObject().put("user_id", userId);
                if ("true".equals(query.get("check_inference_auth"))) {
                    profile.put("inference_auth", true);
                }
                sendText(exchange, 200, "application/json", profile.toString());
            } else if (path.equals("/evtaria/settings")) {
                sendText(exchange, 200, "application/json", new JSONObject().put("pass_phrase", passPhrase).put("ping_interval", 300).toString());
            } else {
                sendText(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            }
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws Exception {
        String clientId = form.get("client_id");
        String username = form.get("username");
        if (clientId == null || clientId.isEmpty() || username == null || form.get("password") == null
                || !"password".equals(form.get("grant_type"))) {
            sendText(exchange, 400, "application/json", "{\"error\":\"invalid_request\"}");
            return;
        }
        String userId = users.computeIfAbsent(username, u -> UUID.randomUUID().toString());
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        sendText(exchange, 200, "application/json", new JSONObject().put("access_token", token).put("user_id", userId)
                .put("weak_id", "w-" + userId.substring(0, 8)).put("sync_marker", "").toString());
    }
}
