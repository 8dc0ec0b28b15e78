/*
 * Holds one reading's total and three parameters as Strings and its creation time as a long. There
 * is no constructor and there are no setters, so every value comes from whatever fills the private
 * fields, such as a JSON mapper.
 */
package com.pn.elreza.tinke.model;

/**
 * The user's latest Vita reading: parameter_1 breath, parameter_2 heart, parameter_3 SpO2.
 */
public class Vita {

    private String total_points;
    private String parameter_1;
    private String parameter_2;
    private String parameter_3;
    private long created_at;

    public String getTotal_points() {
        return total_points;
    }

    public String getParameter_1() {
        return parameter_1;
    }

    public String getParameter_2() {
        return parameter_2;
    }

    public String getParameter_3() {
        return parameter_3;
    }

    public long getCreated_at() {
        return created_at;
    }
}
