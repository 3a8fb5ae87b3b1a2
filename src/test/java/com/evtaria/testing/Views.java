package com.evtaria.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks up views in a view tree. */
public final class Views {
    private Views() {
    }

    /** The first view of the type (showing the text, when one is given), depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, a matching view must be a TextView, or the cast throws. A view is
        // checked before its children, so a matching parent wins.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
