/*
 * Mutable record for one ad's measured values, filled field by field through setters and read back
 * through getters. Most setters overwrite, but setPst and setVts append to lists, and setAv and
 * setQvi round before storing. setQvi routes each value into the shared Qvi by quartile key. reset
 * empties both lists and drops di, while every other field keeps its value.
 */
package com.evtaria.pgadtech.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AdAttribution {

    private int at;
    private ArrayList<Integer> pst = new ArrayList<>();
    /**
     * Defaults to 100. mnv defaults to 0, lvr to 10 and skp to -1, so these hold values even when
     * their setters are never called.
     */
    private float mxv = 100;
    private long rdt;
    private String sid;

    /**
     * Built eagerly. If setOei stores null, getOei replaces it with a fresh Oei on the next read.
     */
    private Oei oei = new Oei();
    private double tl;
    private int skp = -1;
    private double pl;
    private float mnv = 0;
    private ArrayList<HashMap<String, Float>> vts = new ArrayList<>(); // Array in order to guarantee order
    private float av = 0;
    /**
     * Built eagerly, but reset sets it to null and getDi does not rebuild it, so getDi can return
     * null after a reset.
     */
    private Di di = new Di();
    private String v;
    private String surl = "evtaria.com";
    private String an;
    private int lvr = 10;
    private int vsd;
    private String sbdy;
    private Qvi qvi = new Qvi();

    private String tid;
    private long plt;

    public Di getDi() {
        return di;
    }

    public void setDi(Di di) {
        this.di = di;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getRdt() {
        return rdt;
    }

    public void setRdt(long rdt) {
        this.rdt = rdt;
    }

    public float getMxv() {
        return mxv;
    }

    public void setMxv(float mxv) {
        this.mxv = mxv;
    }

    /**
     * Returns the live list, so caller changes show up here and survive until reset.
     */
    public ArrayList<Integer> getPst() {
        return pst;
    }

    /**
     * Appends rather than replaces: calling with 3 and then 7 leaves [3, 7].
     */
    public void setPst(int pst) {
        this.pst.add(pst);
    }

    public double getTl() {
        return tl;
    }

    public void setTl(double tl) {
        this.tl = tl;
    }

    public Oei getOei() {

        if(oei == null) {
            oei = new Oei();
        }

        return oei;
    }

    public void setOei(Oei oei) {
        this.oei = oei;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getSkp() {
        return skp;
    }

    public void setSkp(int skp) {
        this.skp = skp;
    }

    public float getMnv() {
        return mnv;
    }

    public void setMnv(float mnv) {
        this.mnv = mnv;
    }

    public ArrayList<HashMap<String, Float>> getVts() {
        return vts;
    }

    /**
     * The first sample is always stored at time 0, whatever time is passed. A later sample at time
     * 0 replaces the value of the first entry if that entry is already keyed "0", so the timeline
     * never starts with two 0 samples.
     */
    public void setVts(int time, float visibility) {

        if (vts.isEmpty()) {
            time = 0;
        } else if (time == 0) {
            if (vts.get(0).containsKey("0")) {
                // This prevent double 0 timeline sample
                vts.get(0).put("0", visibility);
                return;
            }
        }

        HashMap<String, Float> map = new HashMap<>();

        // The visibility is saved as a map of timeline = visibility
        map.put(String.valueOf(time), visibility);
        // Later non-zero times are appended without checks for order or duplicates. For example,
        // (500, 0.4) stores {"0":0.4}, then (0, 0.7) overwrites it to {"0":0.7}, then (1000, 0.9)
        // appends {"1000":0.9}.
        vts.add(map);
    }

    public float getAv() {
        return av;
    }

    public void setAv(float av) {

        // NaN is ignored, leaving the previous value in place.
        if(!Float.isNaN(av)) {
            // Rounding mode 4 is ROUND_HALF_UP at one decimal, so 0.25 becomes 0.3 and 0.24
            // becomes 0.2.
            this.av = BigDecimal.valueOf(av).setScale(1, 4).floatValue();
        }
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public double getPl() {
        return pl;
    }

    public void setPl(double pl) {
        this.pl = pl;
    }

    public int getLvr() {
        return lvr;
    }

    public void setLvr(int lvr) {
        this.lvr = lvr;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getVsd() {
        return vsd;
    }

    public void setVsd(int vsd) {
        this.vsd = vsd;
    }

    public String getSbdy() {
        return sbdy;
    }

    public void setSbdy(String sbdy) {
        this.sbdy = sbdy;
    }

    public Qvi getQvi() {
        return this.qvi;
    }

    public void setQvi(String whichQuartile, float percentage) {

        // Round to two decimals; Locale.US keeps the decimal point parseable
        percentage = Float.parseFloat(String.format(Locale.US, "%.2f", percentage));

        // Keys are case-sensitive. Anything other than q1 to q4 stores nothing, and a null key
        // throws NullPointerException.
        switch (whichQuartile) {

            case "q1":
                qvi.setQ1(percentage);
                break;

            case "q2":
                qvi.setQ2(percentage);
                break;

            case "q3":
                qvi.setQ3(percentage);
                break;

            case "q4":
                qvi.setQ4(percentage);
                break;

        }

    }

    public long getPlt() {
        return plt;
    }

    public void setPlt(long plt) {
        this.plt = plt;
    }

    public void reset() {
        // Only the two lists and di are reset. oei, qvi and the scalar fields keep their values,
        // so a reused instance carries them over.
        pst.clear();
        vts.clear();
        di = null;
    }
}
