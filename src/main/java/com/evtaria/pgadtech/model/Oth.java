package com.evtaria.pgadtech.model;

/**
 * The device info's "oth" part; the SDK sets nothing in it.
 */
public class Oth {
}
