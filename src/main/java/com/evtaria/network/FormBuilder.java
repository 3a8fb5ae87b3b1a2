package com.evtaria.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * An application/x-www-form-urlencoded body in UTF-8; a null value is left out.
 */
public final class FormBuilder {
    private final StringBuilder form = new StringBuilder();

    public FormBuilder add(String name, String value) {
        if (value != null) {
            try {
                // The first pair gets no leading '&'. Example:
                // add("a","1").add("b",null).add("c","x y") gives a=1&c=x+y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    public byte[] toBytes() {
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
