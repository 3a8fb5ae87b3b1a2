/*
 * Null checks that throw NullPointerException with a message. Both public overloads pass an
 * empty-string argument into one private check, which formats the message through String.format
 * and falls back to the raw template when formatting fails.
 */
package com.evtaria.vast;

import java.util.IllegalFormatException;

public final class Preconditions {
    public static void checkNotNull(Object reference) {
        checkNotNull(reference, "Object can not be null.", "");
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        checkNotNull(reference, errorMessage, "");
    }

    private static boolean checkNotNull(Object reference, String errorMessageTemplate, Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return true;
    }

    private static String format(String template, Object... args) {
        // A null template becomes the text "null" instead of making String.format fail.
        template = String.valueOf(template);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
