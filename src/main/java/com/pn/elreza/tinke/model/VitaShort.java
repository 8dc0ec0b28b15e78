/*
 * Carries the same total and three parameters as Vita, also as Strings, but no creation time. The
 * fields have getters only, so whatever fills them from outside sets every value.
 */
package com.pn.elreza.tinke.model;

/**
 * The world's Vita averages, kept as Strings like ZenShort.
 */
public class VitaShort {

    private String total_points;
    private String parameter_1;
    private String parameter_2;
    private String parameter_3;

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
}
