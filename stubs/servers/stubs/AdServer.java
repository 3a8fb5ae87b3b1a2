/*
 * Stand-in for the ad server (not the real service): a local HTTP server that answers the query
 * AdRequestBuilder builds from the request's own values. res_type=html gives HTML markup of the
 * requested size, or MRAID markup (loading mraid.js) for a placement whose id asks for it;
 * res_type=settings gives a placement's viewability settings; POST /attribution takes the
 * attribution records; res_type=VAST gives a VAST document (see VastDocuments), with a fresh
 * request id in its X-PG-Request-Id header.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer extends LocalServer {
    private final List<Map<String, String>> adRequests = new CopyOnWriteArrayList<>();
    private final List<String> attributions = new CopyOnWriteArrayList<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
    }

    /** The value for the "evtaria.adserver.url" setting. */
    public String adServerUrl() {
        return url() + "/ad?";
    }

    /** The query of each ad request, in order. */
    public List<Map<String, String>> adRequests() {
        return adRequests;
    }

    /** The attribution records posted, in order. */
    public List<String> attributions() {
        return attributions;
    }

    /** Path and query of every other request (tracking, media), in order. */
    public List<String> hits() {
        return hits;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/attribution")) {
            attributions.add(body(exchange));
            sendText(exchange, 200, "application/json", "{}");
            return;
        }
        if (!path.equals("/ad")) {
            hits.add(path + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : ""));
            VastDocuments.serveFile(exchange, path);
            return;
        }
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String pid = String.valueOf(query.get("pid"));
        String type = String.valueOf(query.get("res_type"));
        if (type.equals("settings")) {
            sendText(exchange, 200, "application/json", "{\"pid\":\"" + pid + "\",\"ive\":\"true\",\"vs.mp\":\"50\","
                    + "\"vs.ap\":\"true\",\"aurl\":\"" + url() + "/attribution\"}");
            return;
        }
        adRequests.add(query);
        if (pid.contains("error")) {
            sendText(exchange, 500, "text/plain", "no ad for " + pid);
        } else if (type.equals("VAST")) {
            exchange.getResponseHeaders().set("X-PG-Request-Id", UUID.randomUUID().toString());
            sendText(exchange, 200, "application/xml", VastDocuments.forPlacement(url(), pid, query.get("ad_width"), query.get("ad_height")));
        } else {
            sendText(exchange, 200, "text/html", markup(pid, query.get("ad_width"), query.get("ad_height")));
        }
    }

    private String markup(String pid, String width, String height) {
        String box = "<div style=\"width:" + width + "px;height:" + height + "px;background:#1565C0;color:#fff\">"
                + "<a href=\"" + url() + "/click?pid=" + pid + "\">Ad " + pid + " " + width + "x" + height + "</a></div>";
        if (pid.contains("swf")) {
            return "<embed src=\"" + url() + "/" + pid + ".swf\" width=\"" + width + "\" height=\"" + height + "\">";
        }
        if (pid.contains("mraid")) {
            return "<script src=\"mraid.js\"></script>" + box
                    + "<script>mraid.addEventListener('ready',function(){});</script>";
        }
        return "<html><body style=\"margin:0\">" + box + "</body></html>";
    }
}
