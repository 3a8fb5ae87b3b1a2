package com.evtaria.network;

import java.util.List;

/**
 * The items drained from a logger's queue for one archive pass.
 */
public final class ItemBatch<T> {
    public final List<T> items;

    public ItemBatch(List<T> items) {
        // Keeps the given list itself; the field is final but the list stays mutable.
        this.items = items;
    }
}
