package com.evtaria.pgadtech.vast;

import com.evtaria.model.Ad;
import com.evtaria.vast.VastParser;

import org.w3c.dom.Document;

/**
 * Reads a wrapper VAST document: its ad's impressions and creatives (with their tracking), which
 * are kept beside the inline ad that the wrapper leads to.
 */
public final class VastWrapperParser {
    private final Document document;

    public VastWrapperParser(Document document) {
        this.document = document;
    }

    public Ad parse() {
        // A new VastParser per call, so no parser state carries over between calls.
        return new VastParser().parseWrapper(document);
    }
}
