/*
 * Stand-in for the app's icon server (not the real one): a local HTTP server that draws a JPEG icon
 * for each package name asked for as /icons2/<package>.jpg, in a colour of its own per package.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class IconServer extends LocalServer {
    private final List<String> served = new CopyOnWriteArrayList<>();

    public IconServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
    }

    /** The value for the "listbuddies.icon.url" setting. */
    public String iconUrl() {
        return url() + "/icons2/";
    }

    /** Package names served so far. */
    public List<String> served() {
        return served;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!path.matches("/icons2/[A-Za-z0-9_.]+\\.jpg")) {
            sendText(exchange, 404, "text/plain", "no icon");
            return;
        }
        String packageName = path.substring("/icons2/".length(), path.length() - ".jpg".length());
        BufferedImage icon = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = icon.createGraphics();
        g.setColor(Color.getHSBColor((packageName.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(icon, "jpg", jpeg);
        served.add(packageName);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }
}
