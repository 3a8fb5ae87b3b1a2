/*
 * Part of the ad server stand-in: the VAST documents it answers res_type=VAST with, made from the
 * request's placement and size, and the media, overlay and tracking paths they point back to.
 * A placement id containing "empty" gets a document with no ad, "wrapper" a wrapper (with a linear
 * and a companion-only creative) leading to the same placement without that word, "vpaid" a linear
 * ad described by VPAID AdParameters, "badmedia" a media file that cannot be had, "malformed" text
 * that is not XML, "plain" click tracking with no click-through and AdParameters that are not JSON,
 * and "pair" a second linear creative with its own media.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class VastDocuments {
    private VastDocuments() {
    }

    static String forPlacement(String base, String pid, String width, String height) {
        if (pid.contains("empty")) {
            return "<VAST version=\"2.0\"></VAST>";
        }
        if (pid.contains("malformed")) {
            return "<VAST version=\"2.0\"><Ad>";
        }
        if (pid.contains("wrapper")) {
            return "<VAST version=\"2.0\"><Ad id=\"w-" + pid + "\"><Wrapper><AdSystem>stand-in</AdSystem>"
                    + "<VASTAdTagURI><![CDATA[" + base + "/ad?res_type=VAST&pid=" + pid.replace("wrapper", "")
                    + "&ad_width=" + width + "&ad_height=" + height + "]]></VASTAdTagURI>"
                    + "<Impression>" + track(base, pid, "wrapper-impression") + "</Impression>"
                    + "<Creatives><Creative><Linear><TrackingEvents>"
                    + "<Tracking event=\"complete\">" + track(base, pid, "wrapper-complete") + "</Tracking>"
                    + "</TrackingEvents></Linear></Creative>"
                    + "<Creative><CompanionAds><Companion id=\"w1\" width=\"300\" height=\"250\">"
                    + "<StaticResource creativeType=\"image/jpeg\">" + base + "/media/endcard.jpg</StaticResource>"
                    + "</Companion></CompanionAds></Creative></Creatives></Wrapper></Ad></VAST>";
        }
        String media = base + "/media/" + pid + ".mp4";
        String linear;
        if (pid.contains("vpaid")) {
            String parameters = "{\"media\":{\"video\":[{\"mime_type\":\"video/mp4\",\"media_url\":\"" + media
                    + "\",\"bitrate\":\"500\",\"width\":\"" + width + "\",\"height\":\"" + height + "\"}],"
                    + "\"tracking\":{\"beacon\":["
                    + "{\"type\":\"firstQuartile\",\"beacon_url\":\"" + beacon(base, pid, "beacon-q1") + "\"},"
                    + "{\"type\":\"complete\",\"beacon_url\":\"" + beacon(base, pid, "beacon-complete") + "\"}]}}}";
            linear = "<Linear><Duration>00:00:04</Duration><AdParameters><![CDATA[" + parameters + "]]></AdParameters></Linear>";
        } else {
            StringBuilder events = new StringBuilder();
            for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                events.append("<Tracking event=\"").append(event).append("\">").append(track(base, pid, event)).append("</Tracking>");
            }
            String clickThrough = pid.contains("plain") ? "" : "<ClickThrough>" + base + "/click?pid=" + pid + "</ClickThrough>";
            String parameters = pid.contains("plain") ? "<AdParameters>plain text</AdParameters>" : "";
            linear = "<Linear skipoffset=\"00:00:02\"><Duration>00:00:04</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                    + "<VideoClicks>" + clickThrough + "<ClickTracking>" + track(base, pid, "click") + "</ClickTracking></VideoClicks>"
                    + parameters + "<MediaFiles><MediaFile id=\"m1\" delivery=\"progressive\" type=\"video/mp4\" width=\"" + width
                    + "\" height=\"" + height + "\"><![CDATA[" + media + "]]></MediaFile></MediaFiles></Linear>";
            if (pid.contains("pair")) {
                linear += "</Creative><Creative sequence=\"1\">" + linear.replace(pid + ".mp4", pid + "-2.mp4");
            }
        }
        return "<VAST version=\"2.0\"><Ad id=\"" + pid + "\" sequence=\"1\"><InLine><AdSystem>stand-in</AdSystem>"
                + "<AdTitle>Ad " + pid + "</AdTitle><Impression>" + track(base, pid, "impression") + "</Impression><Creatives>"
                + "<Creative sequence=\"1\">" + linear + "</Creative>"
                + "<Creative sequence=\"2\"><NonLinearAds><NonLinear width=\"300\" height=\"50\">"
                + "<StaticResource creativeType=\"image/jpeg\">" + base + "/media/overlay.jpg</StaticResource>"
                + "<NonLinearClickThrough>" + base + "/click?pid=" + pid + "</NonLinearClickThrough></NonLinear></NonLinearAds></Creative>"
                + "<Creative sequence=\"3\"><CompanionAds><Companion id=\"1\" width=\"" + width + "\" height=\"" + height + "\">"
                + "<StaticResource creativeType=\"image/jpeg\">" + base + "/media/endcard.jpg</StaticResource>"
                + "<CompanionClickThrough>" + base + "/click?pid=" + pid + "</CompanionClickThrough></Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    /** A tracking URL as XML text. */
    private static String track(String base, String pid, String event) {
        return beacon(base, pid, event).replace("&", "&amp;");
    }

    /** A tracking URL as it is requested; the VPAID parameters carry it so, inside CDATA. */
    private static String beacon(String base, String pid, String event) {
        return base + "/track?e=" + event + "&pid=" + pid;
    }

    /** The media and images the documents name; tracking and click paths answer empty. */
    static void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/media/") && path.endsWith(".mp4") && !path.contains("badmedia")) {
            LocalServer.send(exchange, 200, "video/mp4", ("stand-in video " + path).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(path.contains("overlay") ? Color.ORANGE : Color.CYAN);
            g.fillRect(0, 0, 60, 20);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            LocalServer.send(exchange, 200, "image/jpeg", jpeg.toByteArray());
        } else if (path.equals("/track") || path.equals("/click")) {
            LocalServer.send(exchange, 200, "text/plain", new byte[0]);
        } else {
            LocalServer.sendText(exchange, 404, "text/plain", "not found");
        }
    }
}
