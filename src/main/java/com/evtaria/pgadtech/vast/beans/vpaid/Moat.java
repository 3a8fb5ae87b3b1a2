package com.evtaria.pgadtech.vast.beans.vpaid;

/**
 * The "moat" provider entry; the SDK reads nothing from it.
 */
public class Moat {
}
