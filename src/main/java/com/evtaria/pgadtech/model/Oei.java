package com.evtaria.pgadtech.model;

/**
 * The attribution report's "oei" part; the SDK sets nothing in it, so it goes out empty.
 */
public class Oei {
}
