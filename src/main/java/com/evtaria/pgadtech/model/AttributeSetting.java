/*
 * Settings object mapped to and from JSON by Gson. Each @SerializedName gives the JSON key,
 * including dotted keys such as "vs.mp" that cannot be Java names, and @Expose keeps the field
 * when Gson excludes fields without that annotation. Every mapped value except aurl is held as a
 * String, numbers and booleans included, so they need parsing on use. Field initializers give
 * defaults for five keys. timeWhenItPersist carries neither annotation.
 */
package com.evtaria.pgadtech.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeSetting {
    private long timeWhenItPersist;

    /**
     * Gson keeps this default when the key is absent from the JSON, but a key present with a JSON
     * null replaces it with null. The same holds for vs.mp, vs.mt, vs.ap and v.
     */
    @SerializedName("dd")
    @Expose
    private String dd = "86400";

    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives: a String, Double, Boolean,
     * map or list.
     */
    @SerializedName("aurl")
    @Expose
    private Object aurl;

    @SerializedName("vs.mp")
    @Expose
    private String vsMp = "50";

    @SerializedName("pid")
    @Expose
    private String pid;

    /**
     * Numeric defaults are strings too, so "2000" here and "86400" in dd must be parsed before any
     * arithmetic.
     */
    @SerializedName("vs.mt")
    @Expose
    private String vsMt = "2000";

    @SerializedName("vs.ta")
    @Expose
    private String vsTa;

    @SerializedName("ra")
    @Expose
    private String ra;

    @SerializedName("paa")
    @Expose
    private String paa;

    @SerializedName("sut")
    @Expose
    private String sut;

    /**
     * The flag is the string "false", not a boolean, so it needs parsing or string comparison.
     */
    @SerializedName("vs.ap")
    @Expose
    private String vsAp = "false";

    @SerializedName("v")
    @Expose
    private String v = "1.1.0";

    @SerializedName("rpt")
    @Expose
    private String rpt;

    @SerializedName("ive")
    @Expose
    private String ive;

    @SerializedName("vs.da")
    @Expose
    private String vsDa;

    @SerializedName("umrc")
    @Expose
    private String umrc;

    @SerializedName("osdk")
    @Expose
    private String osdk;

    public long getTimeWhenItPersist() {

        return timeWhenItPersist;
    }

    public void setTimeWhenItPersist(long timeWhenItPersist) {

        this.timeWhenItPersist = timeWhenItPersist;
    }

    public String getDd() {

        return dd;
    }

    public void setDd(String dd) {

        this.dd = dd;
    }

    public Object getAurl() {

        return aurl;
    }

    public void setAurl(Object aurl) {

        this.aurl = aurl;
    }

    public String getVsMp() {

        return vsMp;
    }

    public void setVsMp(String vsMp) {

        this.vsMp = vsMp;
    }

    public String getPid() {

        return pid;
    }

    public void setPid(String pid) {

        this.pid = pid;
    }

    public String getVsMt() {

        return vsMt;
    }

    public void setVsMt(String vsMt) {

        this.vsMt = vsMt;
    }

    public String getVsTa() {

        return vsTa;
    }

    public void setVsTa(String vsTa) {

        this.vsTa = vsTa;
    }

    public String getRa() {

        return ra;
    }

    public void setRa(String ra) {

        this.ra = ra;
    }

    public String getPaa() {

        return paa;
    }

    public void setPaa(String paa) {

        this.paa = paa;
    }

    public String getSut() {

        return sut;
    }

    public void setSut(String sut) {

        this.sut = sut;
    }

    public String getVsAp() {

        return vsAp;
    }

    public void setVsAp(String vsAp) {

        this.vsAp = vsAp;
    }

    public String getV() {

        return v;
    }

    public void setV(String v) {

        this.v = v;
    }

    public String getRpt() {

        return rpt;
    }

    public void setRpt(String rpt) {

        this.rpt = rpt;
    }

    public String getIve() {

        return ive;
    }

    public void setIve(String ive) {

        this.ive = ive;
    }

    public String getVsDa() {

        return vsDa;
    }

    public void setVsDa(String vsDa) {

        this.vsDa = vsDa;
    }

    public String getUmrc() {

        return umrc;
    }

    public void setUmrc(String umrc) {

        this.umrc = umrc;
    }

    public String getOsdk() {

        return osdk;
    }

    public void setOsdk(String osdk) {

        this.osdk = osdk;
    }

}
