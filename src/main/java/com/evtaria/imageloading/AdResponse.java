/*
 * Holds the state of one ad response built around an AdRequestBuilder. loadContent asks the
 * builder for an ad URL keyed by its pending request id, isSwfResponse flags Flash content, and
 * setHtml stores markup wrapped into a full page. Callers read results through getHtml, getStatus
 * and the public fields. The builder passed to the constructor is dereferenced by getUrl and
 * loadContent.
 */
package com.evtaria.imageloading;

import com.evtaria.ads2.AdRequestBuilder;
import com.evtaria.ads2.AdUtils;
import com.evtaria.ads2.AdLogger;
import com.evtaria.pgadtech.adview.OnAdEventListener;

public final class AdResponse {

    public OnAdEventListener listener;
    public String type;
    String content;
    String title;
    long timestamp;
    int status;
    private String html;
    private AdRequestBuilder dataSource;

    public AdResponse(AdRequestBuilder dataSource) {
        super();
        this.dataSource = dataSource;
    }

    public void recordTimestamp() {
        this.timestamp = AdUtils.getCurrentTimeMillis();
    }

    public int getStatus() {
        return status;
    }

    public AdResponse setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns the builder's request id, not a built URL.
     */
    public String getUrl() {
        return this.dataSource.getRequestId();
    }

    /**
     * The builder chooses the URL form: an app ad URL when getMobileApp is true, otherwise a web
     * ad URL. Any exception is swallowed and the empty string is returned instead.
     */
    public String loadContent() {
        String html = "";
        try {
            if (dataSource.isVideo()) {
                this.content = dataSource.buildWebAdUrl(AdUtils.getPendingRequestId(this.dataSource.getRequestId()));
            }
            if (dataSource.getMobileApp()) {
                this.content = dataSource.buildAppAdUrl(AdUtils.getPendingRequestId(this.dataSource.getRequestId()));
            } else {
                this.content = dataSource.buildWebAdUrl(AdUtils.getPendingRequestId(this.dataSource.getRequestId()));
            }
            html = this.content;
        } catch (Exception e) {

        }
        return html;
    }

    /**
     * Any occurrence of ".swf", anywhere in the text, counts, and a match also sets type to
     * "flash". A null html throws inside the try, is logged, and yields false.
     */
    public boolean isSwfResponse(String html) {
        boolean isSwfRes = false;
        try {
            isSwfRes = html.contains(".swf");
            if (isSwfRes) {
                this.type = "flash";
                AdLogger.log("ERROR", "Invalid Response : swf is not Supported");
            }
        } catch (Exception e) {
            AdLogger.logException("Unable to check bad response", e);
        }
        return isSwfRes;
    }


    public void setHtml(String html) {
        this.html = AdResponse.wrapHtml(html);
    }

    /**
     * Input that does not start with exactly "<html>" (case-sensitive) is placed in the body of a
     * page whose CSS makes html and body a table and table cell, centring the content both ways.
     * For example, "<img src=a.png>" becomes a full document with that tag centred. A null input
     * comes back as null.
     */
    private static String wrapHtml(String html) {
        try {
            boolean htmlOnly = html.startsWith("<html>");
            if (!htmlOnly) {
                String body = html;
                html = "<html>";
                html += "<head>";
                html += "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />";
                html += "<style type=\"text/css\" media=\"screen\">";
                html += "html, body {height:100%;}";
                html += "html {display:table; width:100%;}";
                html += "body {display:table-cell; text-align:center; vertical-align:middle;}";
                html += "</style>";
                html += "</head>";
                html += "<body>";
                html += body;
                html += "</body>";
                html += "</html>";
            }
        } catch (Exception e) {

        }
        return html;
    }

    public String getHtml() {
        return html;
    }

    public AdRequestBuilder getDataSource() {
        return dataSource;
    }

}
