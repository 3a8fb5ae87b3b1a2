/*
 * Holds a list of AdData with its tracking entries and finds the first entry whose static resource
 * has a JPEG MIME type.
 */
package com.evtaria.model;

import java.util.Iterator;
import java.util.List;

public final class NonLinearAds {
    List<AdData> companions;
    List<Tracking> trackingEvents;

    public NonLinearAds(){

    }

    public final void setNonLinears(List<AdData> companions) {
        this.companions = companions;
    }

    public final void setTrackings(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    /**
     * Skips entries without a resource, compares MIME types ignoring case and returns null when
     * none match. The list must be set before this is called.
     */
    public final AdData getFirstJpegCompanion() {
        AdData companion;
        Iterator<AdData> iterator = companions.iterator();

        while (true) {
            if (iterator.hasNext()) {
                companion = iterator.next();

                if (companion.resource != null) {
                    if (companion.resource.mimeType.equalsIgnoreCase("image/jpeg")) {
                        break;
                    }
                }
            } else {
                companion = null;
                break;
            }
        }

        return companion;
    }
}
