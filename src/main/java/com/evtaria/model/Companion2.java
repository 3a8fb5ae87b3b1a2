package com.evtaria.model;

import java.util.List;

public final class Companion2 {
    /**
     * Set and read by direct field access; nothing here checks it for null.
     */
    public List<com.evtaria.model.Companion> companions;
}
