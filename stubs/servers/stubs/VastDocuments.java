/*
 * Part of the ad server stand-in: the VAST documents and media it serves.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

final class VastDocuments {
    private VastDocuments() {
    }

    static String forPlacement(String base, String pid) {
        return "<VAST version=\"2.0\"/>";
    }

    static void serveFile(HttpExchange exchange, String path) throws java.io.IOException {
        LocalServer.sendText(exchange, 404, "text/plain", "not found");
    }
}
