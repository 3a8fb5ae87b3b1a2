/*
 * Accepts a file only when its entire name matches the pattern, because matcher().matches()
 * requires a full match, not a substring.
 */
package com.evtaria.network;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class PatternFileFilter implements FilenameFilter {
    final ItemsLogger itemsLogger;
   final Pattern pattern;

   PatternFileFilter(ItemsLogger itemsLogger, Pattern pattern) {
      this.itemsLogger = itemsLogger;
      this.pattern = pattern;
   }

   public final boolean accept(File dir, String name) {
      return this.pattern.matcher(name).matches();
   }
}
