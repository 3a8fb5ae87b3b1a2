/*
 * Filters a directory listing down to the file names that fully match the stored pattern.
 */
package com.evtaria.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class NumericFileFilter implements FilenameFilter {
    final Pattern pattern;
    final QueuedLogger owner;

    NumericFileFilter(QueuedLogger logger, Pattern realPattern) {
        owner = logger;
        pattern = realPattern;
    }

    public final boolean accept( File dir, String filename) {
        // matches() needs the whole name to fit the pattern, so a name that matches only in part
        // is rejected.
        return pattern.matcher(filename).matches();
    }
}
