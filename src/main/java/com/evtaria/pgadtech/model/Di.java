/*
 * Holds two string lists, cpu and bl, and an Oth reference. setCpu and setBl append one entry per
 * call instead of replacing, and the getters return the live lists. oth starts null, while both
 * lists start empty.
 */
package com.evtaria.pgadtech.model;

import java.util.ArrayList;

public class Di {

    private ArrayList<String> cpu = new ArrayList<>();

    private Oth oth;

    private ArrayList<String> bl = new ArrayList<>();

    public ArrayList<String> getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu.add(cpu);
    }

    public Oth getOth() {
        return oth;
    }

    public void setOth(Oth oth) {
        this.oth = oth;
    }

    public ArrayList<String> getBl() {
        return bl;
    }

    public void setBl(String bl) {
        this.bl.add(bl);
    }

}
