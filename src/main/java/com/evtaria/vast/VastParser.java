/*
 * Turns a VAST XML DOM into an AdResponse model. parse records the VAST version and builds one Ad
 * per Ad element, then fills each Ad's inline data from its children; small static helpers walk
 * down through creatives, linear configs, tracking events, media files, companions and non-linear
 * ads. The current response and document are instance state, so parse is synchronized and replaces
 * both on each call. When the first ad's inline data has an empty creatives list, the raw XML text
 * is read a second time with XPath to get VPAID media and parameters. Most loops here match child
 * names ignoring case, while lookups through XmlUtils need exact names.
 */
package com.evtaria.vast;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.evtaria.ads2.AdLogger;
import com.evtaria.model.Ad;
import com.evtaria.model.AdConfig;
import com.evtaria.model.AdData;
import com.evtaria.model.AdResponse;
import com.evtaria.model.AdSystem;
import com.evtaria.model.Companion;
import com.evtaria.model.CompanionAds;
import com.evtaria.model.Creative;
import com.evtaria.model.Impression;
import com.evtaria.model.InLine;
import com.evtaria.model.MediaFile;
import com.evtaria.model.NonLinearAds;
import com.evtaria.model.StaticResource;
import com.evtaria.model.Tracking;
import com.evtaria.pgadtech.vast.beans.vpaid.VPAIDResponse;
import com.evtaria.pgadtech.vast.beans.vpaid.VPaid;
import com.evtaria.pgadtech.vast.beans.vpaid.Video;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class VastParser {
    /**
     * The response being built by the current parse call; it is replaced at the start of every
     * call, and parse returns this same object.
     */
    AdResponse response;
    /**
     * Document of the current parse call, read by parseAds.
     */
    private Document document;

    /**
     * Any exception while building, such as a non-numeric sequence attribute or a non-numeric
     * VPAID size, is printed and the partly filled response is still returned; the raw text is
     * used only on the VPAID path.
     */
    public final synchronized AdResponse parse(Document document, String raw) {
        this.response = new AdResponse();
        try {
            this.document = document;
            NodeList vastNode = this.document.getElementsByTagName("VAST");
            // Each VAST element overwrites the version, so with repeated or nested VAST elements
            // the last in document order wins; with none, version is never assigned.
            for (int i = 0; i < vastNode.getLength(); i++) {
                this.response.version = ((Element) vastNode.item(i)).getAttribute("version");
            }
            this.response.ads = new ArrayList<>();
            parseAds();
            // Runs after parseAds so every Ad already exists; the node returned by each ad's
            // getInLine is parsed and the result replaces that ad's inLine field.
            for (int i = 0; i < this.response.ads.size(); i++) {
                this.response.ads.get(i).inLine = parseInlineAd(this.response.ads.get(i).getInLine());
            }
            // Only the first ad is checked: an empty creatives list there sets jsVpaid and reads
            // the VPAID details from the raw text, not from the DOM.
            if (this.response.ads.size() != 0 && this.response.ads.get(0).inLine != null) {
                if (this.response.ads.get(0).inLine.getCreatives().size() == 0) {
                    this.response.jsVpaid = true;
                    this.response.vpaidResponse = parseVpaidResponse(new InputSource(new StringReader(raw)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.response;
    }

    /**
     * The first ad of a wrapper document, read like an inline ad from its Wrapper element: its
     * impressions and creatives are fired and tracked beside the ad it leads to.
     */
    public final Ad parseWrapper(Document document) {
        // With no Ad element item(0) is null and reading its id attribute throws; nothing in this
        // method catches it.
        Node adNode = document.getElementsByTagName("Ad").item(0);
        Ad ad = new Ad(adNode);
        ad.id = ((Element) adNode).getAttribute("id");
        // A missing Wrapper child makes the lookup return null, and parseInlineAd then throws when
        // it reads that node's children.
        ad.inLine = parseInlineAd(XmlUtils.findFirstChild(adNode, "Wrapper"));
        return ad;
    }

    /**
     * Adds one Ad per Ad element anywhere in the document, nested ones included, in document
     * order; parse must first set the document and an empty ads list.
     */
    private void parseAds() {
        NodeList ads = this.document.getElementsByTagName("Ad");
        for (int i = 0; i < ads.getLength(); i++) {
            Ad ad = new Ad(ads.item(i));
            ad.id = ((Element) ads.item(i)).getAttribute("id");
            String sequenceStr = ((Element) ads.item(i)).getAttribute("sequence");
            // sequence is optional; "2" gives 2, while "x" throws NumberFormatException, which
            // stops parse before this ad is added and before any inline parsing.
            if (!TextUtils.isEmpty(sequenceStr)) {
                ad.sequence = Integer.parseInt(sequenceStr);
            }
            this.response.ads.add(ad);
        }
    }

    // Groups tracking URLs by their event name, keeping the order of first appearance.
    private static ArrayList<Tracking> parseTrackings(Node trackingEvents) {
        ArrayList<Tracking> trackingList = new ArrayList<>();
        HashMap<String, Tracking> trackingMap = new HashMap();
        // Example: Tracking children start=u1, complete=u2, start=u3 give two entries, start with
        // u1 and u3, then complete with u2; URLs are taken untrimmed from the text.
        for (Node node : XmlUtils.findChildren(trackingEvents, "Tracking")) {
            new Tracking();
            Tracking tracking;
            // Tracking elements without attributes are skipped; one that has attributes needs an
            // event attribute, as its value is read with no null check.
            if (node.hasAttributes()) {
                String event = node.getAttributes().getNamedItem("event").getNodeValue();
                String url = node.getTextContent();
                if (!trackingMap.containsKey(event)) {
                    ArrayList<String> urls2 = new ArrayList<>();
                    urls2.add(url);
                    tracking = new Tracking();
                    tracking.event = event;
                    tracking.urls = urls2;
                    trackingMap.put(event, tracking);
                    trackingList.add(tracking);
                } else {
                    tracking = trackingMap.get(event);
                    tracking.urls.add(url);
                }
            }
        }
        return trackingList;
    }

    /**
     * One MediaFile per MediaFile child, in order; the URL is the full text content, surrounding
     * whitespace included.
     */
    private static ArrayList<MediaFile> parseMediaFiles(Node parent) {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        for (Node mediaNode : XmlUtils.findChildren(parent, "MediaFile")) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.url = mediaNode.getTextContent();
            if (mediaNode.hasAttributes()) {
                NamedNodeMap mediaAttributes = mediaNode.getAttributes();
                // Each attribute has its own try, so a non-numeric width or height loses only that
                // value; names are compared ignoring case and unknown ones are ignored.
                for (int i = 0; i < mediaAttributes.getLength(); i++) {
                    try {
                        Node attribute = mediaAttributes.item(i);
                        if (attribute.getNodeName().equalsIgnoreCase("id")) {
                            mediaFile.id = attribute.getNodeValue();
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("bitrate")) {
                            mediaFile.bitrate = attribute.getNodeValue();
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("codec")) {
                            mediaFile.codec = attribute.getNodeValue();
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("delivery")) {
                            mediaFile.delivery = attribute.getNodeValue();
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("height")) {
                            mediaFile.height = Integer.parseInt(attribute.getNodeValue());
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("maintainAspectRatio")) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other text gives false.
                            mediaFile.maintainAspectRatio = Boolean.parseBoolean(attribute.getNodeValue());
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("scalable")) {
                            mediaFile.scalable = Boolean.parseBoolean(attribute.getNodeValue());
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("type")) {
                            mediaFile.type = attribute.getNodeValue();
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("width")) {
                            mediaFile.width = Integer.parseInt(attribute.getNodeValue());
                        }
                        if (attribute.getNodeName().equalsIgnoreCase("apiFramework")) {
                            mediaFile.apiFramework = attribute.getNodeValue();
                        }
                    } catch (Exception ex) {
                        AdLogger.log("DEBUG", "Parsing Error Attribute Not Present");
                    }
                }
            }
            mediaFiles.add(mediaFile);
        }
        return mediaFiles;
    }

    private static Companion parseCompanion(Node companionNode) {
        Companion companion = new Companion();
        if (companionNode.hasAttributes()) {
            NamedNodeMap nodeMap = companionNode.getAttributes();
            // width, height and id must be integers; a failed parse is logged, that attribute
            // stays unset and the remaining attributes are still read.
            for (int i = 0; i < nodeMap.getLength(); i++) {
                try {
                    Node node = nodeMap.item(i);
                    if (node.getNodeName().equalsIgnoreCase("width")) {
                        companion.setWidth(Integer.parseInt(node.getNodeValue()));
                    }
                    if (node.getNodeName().equalsIgnoreCase("height")) {
                        companion.setHeight(Integer.parseInt(node.getNodeValue()));
                    }
                    if (node.getNodeName().equalsIgnoreCase("id")) {
                        companion.setId(Integer.parseInt(node.getNodeValue()));
                    }
                } catch (Exception ex) {
                    AdLogger.log("DEBUG", "Parsing Error Attribute Not Present");
                }
            }
        }
        NodeList companionChildNodes = companionNode.getChildNodes();
        // Scans every direct child, ignoring case in names; if a kind appears twice the later
        // child overwrites the earlier one.
        for (int i = 0; i < companionChildNodes.getLength(); i++) {
            Node child = companionChildNodes.item(i);
            if (child.getNodeName().equalsIgnoreCase("StaticResource")) {
                companion.setStaticResource(parseStaticResource(child));
            }
            if (child.getNodeName().equalsIgnoreCase("HTMLResource")) {
                companion.setHtmlResource(child.getTextContent());
            }
            if (child.getNodeName().equalsIgnoreCase("IFrameResource")) {
                companion.setIFrameResource(child.getTextContent());
            }
            if (child.getNodeName().equalsIgnoreCase("TrackingEvents")) {
                companion.setTrackings(parseTrackings(child));
            }
            if (child.getNodeName().equalsIgnoreCase("CompanionClickThrough")) {
                companion.setClickThrough(child.getTextContent());
            }
        }
        return companion;
    }

    /**
     * Serves both InLine and Wrapper elements through their direct children; impressions are kept
     * in document order and always set, possibly empty, while creatives are set only when a
     * Creatives child exists.
     */
    private static InLine parseInlineAd(Node adNode) {
        InLine inlineAd = new InLine();
        List<Impression> impressions = new ArrayList<>();
        NodeList children = adNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equalsIgnoreCase("AdSystem")) {
                AdSystem system = new AdSystem();
                system.value = child.getTextContent();
                inlineAd.setAdSystem(system);
            }
            if (child.getNodeName().equalsIgnoreCase("AdTitle")) {
                inlineAd.setAdTitle(child.getTextContent());
            }
            if (child.getNodeName().equalsIgnoreCase("Description")) {
                inlineAd.setDescription(child.getTextContent());
            }
            if (child.getNodeName().equalsIgnoreCase("Error")) {
                inlineAd.setError(child.getTextContent());
            }
            if (child.getNodeName().equalsIgnoreCase("Impression")) {
                Impression impression = new Impression();
                impression.url = child.getTextContent();
                impressions.add(impression);
            }
            // With several Creatives children only the last one's list is kept.
            if (child.getNodeName().equalsIgnoreCase("Creatives")) {
                inlineAd.setCreatives(parseCreatives(child));
            }
        }
        inlineAd.setImpressions(impressions);
        return inlineAd;
    }

    /**
     * Each Creative child becomes one Creative; its Linear, NonLinearAds and CompanionAds parts
     * are checked independently, so one creative can carry more than one kind.
     */
    private static List<Creative> parseCreatives(Node parent) {
        ArrayList<Creative> creatives = new ArrayList<>();
        List<Node> creativesNodes = XmlUtils.findChildren(parent, "Creative");
        for (Node creatieveNode : creativesNodes) {
            Node node;
            Creative creative = new Creative();
            NamedNodeMap attributes = creatieveNode.getAttributes();
            node = attributes.getNamedItem("sequence");
            // A non-integer sequence throws here without a catch and propagates to the caller.
            if (node != null) {
                creative.setSequence(Integer.parseInt(node.getNodeValue()));
            }
            Node linearNode = XmlUtils.findFirstChild(creatieveNode, "Linear");
            if (linearNode != null) {
                creative.setLinear();
                AdConfig adConfig = new AdConfig();
                String skipOffset = null;
                // node is reused for the skipoffset attribute; the offset is kept as a trimmed
                // string, so " 00:00:05 " becomes "00:00:05".
                if (!(linearNode == null || (node = linearNode.getAttributes().getNamedItem("skipoffset")) == null)) {
                    skipOffset = node.getNodeValue();
                }
                if (skipOffset != null) {
                    adConfig.setSkipOffset(skipOffset.trim());
                }
                // Duration text is stored as found, neither trimmed nor converted.
                Node durationNode = XmlUtils.findFirstChild(linearNode, "Duration");
                if (durationNode != null) {
                    adConfig.setDuration(durationNode.getTextContent());
                }
                Node trackingEventsNode = XmlUtils.findFirstChild(linearNode, "TrackingEvents");
                if (trackingEventsNode != null) {
                    adConfig.setTrackings(parseTrackings(trackingEventsNode));
                }
                Node videoClicksNode = XmlUtils.findFirstChild(linearNode, "VideoClicks");
                if (videoClicksNode != null) {
                    adConfig.setClickThrough(parseClickThrough(videoClicksNode));
                    adConfig.setClickTrackings(parseClickTracking(videoClicksNode));
                }
                Node mediaFilesNode = XmlUtils.findFirstChild(linearNode, "MediaFiles");
                if (mediaFilesNode != null) {
                    adConfig.setMediaFiles(parseMediaFiles(mediaFilesNode));
                }
                // Non-empty JSON AdParameters replace everything parsed above for this linear
                // creative; any other text leaves it as parsed.
                Node adParametersNoe = XmlUtils.findFirstChild(linearNode, "AdParameters");
                // An AdParameters element with no child nodes is skipped before any JSON parsing
                // is tried.
                if (!(adParametersNoe == null || adParametersNoe.getChildNodes().getLength() == 0)) {
                    AdConfig fromParameters = parseAdParameters(adParametersNoe);
                    if (fromParameters != null) {
                        adConfig = fromParameters;
                    }
                }
                creative.setAdConfig(adConfig);
            }
            Node nonLinearNode = XmlUtils.findFirstChild(creatieveNode, "NonLinearAds");
            if (nonLinearNode != null) {
                creative.setNonLinear();
                creative.setNonLinearAds(parseNonLinearAds(nonLinearNode));
            }
            Node companionsNode = XmlUtils.findFirstChild(creatieveNode, "CompanionAds");
            if (companionsNode != null) {
                creative.setCompanion();
                creative.setCompanions(parseCompanions(companionsNode));
            }
            creatives.add(creative);
        }
        return creatives;
    }

    /**
     * Collects every non-blank URL from all ClickTracking children, trimmed, in document order.
     */
    private static List<String> parseClickTracking(Node parent) {
        List<String> finalClickTrackingUrls = new ArrayList<>();
        for (Node clickTrackingNode : XmlUtils.findChildren(parent, "ClickTracking")) {
            NodeList children = clickTrackingNode.getChildNodes();
            // Each child node is read on its own: a ClickTracking holding a CDATA URL between two
            // line breaks has three children, the two whitespace texts trim to empty and are
            // dropped, leaving only the URL.
            for (int j = 0; j < children.getLength(); j++) {
                String url = children.item(j).getTextContent().trim();
                if (url != null) {
                    if (!TextUtils.isEmpty(url)) {
                        finalClickTrackingUrls.add(url);
                    }
                }
            }
        }
        return finalClickTrackingUrls;
    }

    private static String parseClickThrough(Node parent) {
        String result = "";
        // VideoClicks may hold only ClickTracking, and then there is no click-through.
        Node clickThrough = XmlUtils.findFirstChild(parent, "ClickThrough");
        if (clickThrough == null) {
            return result;
        }
        NodeList children = clickThrough.getChildNodes();
        // Stops at the first child whose trimmed text is non-empty, so a URL in CDATA is found
        // past leading whitespace; if every child is blank the result is empty.
        for (int i = 0; i < children.getLength(); i++) {
            result = children.item(i).getTextContent().trim();
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        }
        return result;
    }

    // AdParameters carry a JSON description of the VPAID media and beacons; null when they are
    // not JSON.
    private static AdConfig parseAdParameters(Node node) {
        String adParameterResult = new String();
        AdConfig linearAdConfig = new AdConfig();
        NodeList nodeList = node.getChildNodes();
        // Takes the value of the first child whose text is not blank; if all are blank the last
        // child's value is kept.
        for (int i = 0; i < nodeList.getLength(); i++) {
            adParameterResult = nodeList.item(i).getNodeValue();
            if (!TextUtils.isEmpty(adParameterResult.trim())) {
                break;
            }
        }
        VPaid vPaidResponse;
        try {
            // Gson syntax errors are JsonParseException subclasses, so malformed JSON returns null
            // and the caller keeps the config parsed from XML.
            vPaidResponse = new GsonBuilder().create().fromJson(adParameterResult.trim(), VPaid.class);
        } catch (JsonParseException e) {
            return null;
        }
        ArrayList<MediaFile> linearMediaFiles = new ArrayList<>();
        // A JSON result without media gives an AdConfig with neither media files nor trackings
        // set.
        if (!(vPaidResponse == null || vPaidResponse.getMedia() == null)) {
            for (Video video : vPaidResponse.getMedia().getVideo()) {
                MediaFile linearMediaFile = new MediaFile();
                linearMediaFile.type = video.getMime_type();
                linearMediaFile.url = video.getMedia_url();
                // bitrate becomes its string form and the height and width strings are parsed as
                // floats; a non-numeric size throws NumberFormatException out of this method.
                linearMediaFile.bitrate = video.getBitrate() + "";
                linearMediaFile.height = Float.parseFloat(video.getHeight());
                linearMediaFile.width = Float.parseFloat(video.getWidth());
                linearMediaFiles.add(linearMediaFile);
            }
            linearAdConfig.setMediaFiles(linearMediaFiles);
            ArrayList<Tracking> trackings = new ArrayList<>();
            // Unlike parseTrackings, beacons are not grouped: each becomes its own Tracking with
            // one URL, so two beacons of the same type give two entries; with no tracking block
            // the list stays empty.
            for (int i = 0; vPaidResponse.getMedia().getTracking() != null && i < vPaidResponse.getMedia().getTracking().getBeacon().length; i++) {
                Tracking tracking = new Tracking();
                tracking.urls = new ArrayList<>();
                tracking.urls.add(vPaidResponse.getMedia().getTracking().getBeacon()[i].getBeacon_url());
                tracking.event = vPaidResponse.getMedia().getTracking().getBeacon()[i].getType();
                trackings.add(tracking);
            }
            linearAdConfig.setTrackings(trackings);
        }
        return linearAdConfig;
    }

    /**
     * Keeps every direct Companion child, matched ignoring case, in document order; other children
     * are skipped.
     */
    private static CompanionAds parseCompanions(Node node) {
        CompanionAds result = new CompanionAds();
        ArrayList<Companion> companions = new ArrayList<>();
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            if (childNode.getNodeName().equalsIgnoreCase("Companion")) {
                companions.add(parseCompanion(childNode));
            }
        }
        result.companions = companions;
        return result;
    }

    /**
     * Trackings default to an empty list; with several TrackingEvents children only the last is
     * kept, while every NonLinear child is added in order.
     */
    private static NonLinearAds parseNonLinearAds(Node node) {
        NonLinearAds result = new NonLinearAds();
        List<AdData> nonLinearFiles = new ArrayList<>();
        ArrayList<Tracking> trackings2 = new ArrayList<>();
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            if (childNode.getNodeName().equalsIgnoreCase("TrackingEvents")) {
                trackings2 = parseTrackings(childNode);
            }
            if (childNode.getNodeName().equalsIgnoreCase("NonLinear")) {
                nonLinearFiles.add(parseNonLinear(childNode));
            }
        }
        result.setNonLinears(nonLinearFiles);
        result.setTrackings(trackings2);
        return result;
    }

    private static AdData parseNonLinear(Node node) {
        AdData result = new AdData();
        if (node.hasAttributes()) {
            NamedNodeMap nodeMap = node.getAttributes();
            // width and height must be integers and a failure is only logged; minSuggestedDuration
            // is kept as raw text.
            for (int i = 0; i < nodeMap.getLength(); i++) {
                try {
                    Node nodeItem = nodeMap.item(i);
                    if (nodeItem.getNodeName().equalsIgnoreCase("width")) {
                        result.setWidth(Integer.parseInt(nodeItem.getNodeValue()));
                    }
                    if (nodeItem.getNodeName().equalsIgnoreCase("height")) {
                        result.setHeight(Integer.parseInt(nodeItem.getNodeValue()));
                    }
                    if (nodeItem.getNodeName().equalsIgnoreCase("minSuggestedDuration")) {
                        result.setMinSuggestedDuration(nodeItem.getNodeValue());
                    }
                } catch (Exception ex) {
                    AdLogger.log("DEBUG", "Parsing Error Attribute Not Present");
                }
            }
        }
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            if (childNode.getNodeName().equalsIgnoreCase("StaticResource")) {
                result.setStaticResource(parseStaticResource(childNode));
            }
            // An IFrameResource is stored as the web URL; HTMLResource children are not read here,
            // unlike in parseCompanion.
            if (childNode.getNodeName().equalsIgnoreCase("IFrameResource")) {
                result.setWebUrl(childNode.getTextContent());
            }
            if (childNode.getNodeName().equalsIgnoreCase("NonLinearClickThrough")) {
                result.setClickThrough(childNode.getTextContent());
            }
        }
        return result;
    }

    private static StaticResource parseStaticResource(Node node) {
        StaticResource staticResource = new StaticResource();
        if (node.hasAttributes()) {
            NamedNodeMap nodeMap = node.getAttributes();
            for (int i = 0; i < nodeMap.getLength(); i++) {
                try {
                    Node nodeItem = nodeMap.item(i);
                    if (nodeItem.getNodeName().equalsIgnoreCase("creativeType")) {
                        staticResource.setCreativeType(nodeItem.getNodeValue());
                    }
                } catch (Exception ex) {
                    AdLogger.log("DEBUG", "Parsing Error Attribute Not Present");
                }
            }
        }
        // The URL is the element's whole text content, untrimmed, so whitespace around a CDATA
        // section stays in it.
        staticResource.setUrl(node.getTextContent());
        return staticResource;
    }

    private static VPAIDResponse parseVpaidResponse(InputSource inputSource) {
        try {
            // Builds a new XPath on each call and parses the raw text as a fresh XML source,
            // independent of the DOM handed to parse.
            XPathFactory xpf = XPathFactory.newInstance();
            XPath xPath = xpf.newXPath();
            // The absolute path needs VAST as the root element and yields the first matching
            // Linear in document order.
            Node linear = (Node) xPath.evaluate("/VAST/Ad/InLine/Creatives/Creative/Linear", inputSource, XPathConstants.NODE);
            // Both relative expressions are evaluated as strings, giving the text of the first
            // MediaFile and of AdParameters under that Linear, or an empty string when one is
            // absent.
            return new VPAIDResponse(xPath.evaluate("MediaFiles/MediaFile", linear), xPath.evaluate("AdParameters", linear));
        } catch (XPathExpressionException e) {
            return null;
        }
    }
}
