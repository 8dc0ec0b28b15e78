/*
 * Holds one reading in fifteen private fields with get/set pairs and no declared constructor, so
 * every field starts null. Most values are Strings, including total_points, sigma and parameters 1
 * to 3, while parameters 4 to 7 are Number and created_at is a boxed Long. Two accessor pairs
 * don't match their fields: created_at is reached through getCreate_at/setCreate_at and timestamp
 * through getTimestammp/setTimestammp, so searching for the field name won't find its accessors.
 */
package com.pn.elreza.tinke.model;

public class Reading {

    private String timestamp;
    /**
     * As a boxed Long this can be null, and unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long created_at;
    private String sigma;
    private String reading_type;
    private String note;
    /**
     * total_points is a String here but an int in HistoryDataListReading, so copying a value
     * between the two needs parsing, which fails on non-numeric text.
     */
    private String total_points;
    private String id;
    private String parameter_3;
    private String parameter_2;
    private String parameter_1;
    /**
     * Parameters 4 to 7 are Number while parameters 1 to 3 are Strings, so code that reads a mix
     * of them must handle both types.
     */
    private Number parameter_4;
    private Number parameter_5;
    private Number parameter_6;
    private Number parameter_7;
    private String health_band;
    
    public Long getCreate_at() {
        return created_at;
    }
    public void setCreate_at(Long created_at) {
        this.created_at = created_at;
    }
    public String getHealth_band() {
        return health_band;
    }
    public void setHealth_band(String health_band) {
        this.health_band = health_band;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getParameter_1() {
        return parameter_1;
    }
    public void setParameter_1(String parameter_1) {
        this.parameter_1 = parameter_1;
    }
    public String getParameter_2() {
        return parameter_2;
    }
    public void setParameter_2(String parameter_2) {
        this.parameter_2 = parameter_2;
    }
    public String getParameter_3() {
        return parameter_3;
    }
    public void setParameter_3(String parameter_3) {
        this.parameter_3 = parameter_3;
    }
    public Number getParameter_4() {
        return parameter_4;
    }
    public void setParameter_4(Number parameter_4) {
        this.parameter_4 = parameter_4;
    }
    public Number getParameter_5() {
        return parameter_5;
    }
    public void setParameter_5(Number parameter_5) {
        this.parameter_5 = parameter_5;
    }
    public Number getParameter_6() {
        return parameter_6;
    }
    public void setParameter_6(Number parameter_6) {
        this.parameter_6 = parameter_6;
    }
    public Number getParameter_7() {
        return parameter_7;
    }
    public void setParameter_7(Number parameter_7) {
        this.parameter_7 = parameter_7;
    }

    public String getReading_type() {
        return reading_type;
    }

    public void setReading_type(String reading_type) {
        this.reading_type = reading_type;
    }

    public String getSigma() {
        return sigma;
    }

    public void setSigma(String sigma) {
        this.sigma = sigma;
    }

    public String getTimestammp() {
        return timestamp;
    }

    public void setTimestammp(String value) {
        this.timestamp = value;
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    @Override
    public String toString() {
        // The label is spelled timestammp to match the accessors, and the parameters print in the
        // order 3, 2, 1, 4, 7, 6, 5 rather than by number.
        return "{ timestammp: " + timestamp + ", created_at: " + 
                created_at + ", sigma: " + sigma + 
                ", reading_type: " + reading_type + ", note: " + 
                note + ", total_points: " + total_points + ", id: " +
                id + ", parameter_3: " + parameter_3 + 
                ", parameter_2: " + parameter_2 + ", parameter_1: " +
                parameter_1 + ", parameter_4: " + parameter_4 +
                ", parameter_7: " + parameter_7 + ", parameter_6: " + 
                parameter_6 + ", parameter_5: " + parameter_5 + ", " +
                "health_band: " + health_band + "}";
    }
}
