/*
 * Holds the companions of one creative in a public list, which is null until assigned.
 */
package com.evtaria.model;

import java.util.List;

public final class CompanionAds {
    public List<Companion> companions;
}
