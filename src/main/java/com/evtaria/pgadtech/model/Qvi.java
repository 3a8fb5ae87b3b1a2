/*
 * Stores four float values keyed q1 to q4. Each starts at 0 and changes only through its own
 * setter.
 */
package com.evtaria.pgadtech.model;

public class Qvi {

    private float q2;
    private float q1;
    private float q4;
    private float q3;

    public float getQ2() {
        return q2;
    }

    public void setQ2(float q2) {
        this.q2 = q2;
    }

    public float getQ1() {
        return q1;
    }

    public void setQ1(float q1) {
        this.q1 = q1;
    }

    public float getQ4() {
        return q4;
    }

    public void setQ4(float q4) {
        this.q4 = q4;
    }

    public float getQ3() {
        return q3;
    }

    public void setQ3(float q3) {
        this.q3 = q3;
    }

    /**
     * Prints the fields in declaration order q2, q1, q4, q3 under the label ClassPojo, not in
     * numeric order.
     */
    @Override
    public String toString() {
        return "ClassPojo [q2 = "+q2+", q1 = "+q1+", q4 = "+q4+", q3 = "+q3+"]";
    }

}
