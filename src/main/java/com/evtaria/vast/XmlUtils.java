/*
 * Finds the direct children of a DOM node whose node name equals a given name exactly and
 * case-sensitively, prefix included; grandchildren are not searched.
 */
package com.evtaria.vast;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {
    public static Node findFirstChild(Node parent, String name) {
        List<Node> list;
        if (parent != null) {
            list = findChildrenByName(parent, name);
        } else {
            list = null;
        }
        // A null parent, a null name or no match all give null, so callers test the result before
        // use.
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    public static List<Node> findChildren(Node parent, String name) {
        return findChildrenByName(parent, name);
    }

    private static List<Node> findChildrenByName(Node parent, String name) {
        // findChildren passes this null through, so a loop over its result needs a non-null
        // parent.
        if (parent == null || name == null) {
            return null;
        }
        List<Node> children = new ArrayList<>();
        NodeList parentChildren = parent.getChildNodes();
        for (int idx = 0; idx < parentChildren.getLength(); idx++) {
            Node child = parentChildren.item(idx);
            if (child.getNodeName().equals(name)) {
                children.add(child);
            }
        }
        return children;
    }
}
