/*
 * Holds one history reading. A full constructor sets all ten fields at once, and get/set pairs
 * read or change each one afterwards. Most values are Strings, but created_at is a long and
 * total_points an int, so those two cannot be null and read as zero when absent. toString lists
 * every field, including sigma, whose accessors come after the constructor.
 */
package com.pn.elreza.tinke.model;

public class HistoryDataListReading {
    private String timestamp;
    /**
     * The long created_at sits beside the String timestamp, and nothing keeps the two in step, so
     * setting one leaves the other unchanged.
     */
    private long created_at;
    
    private String reading_type;
    private String note;
    private int total_points;
    /**
     * The parameter values are kept as Strings, so numeric use needs parsing at the caller, which
     * throws NumberFormatException on text that is not a number.
     */
    private String parameter_3;
    private String parameter_2;
    private String parameter_1;
    private String sigma;

    private String id;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getReading_type() {
        return reading_type;
    }

    public void setReading_type(String reading_type) {
        this.reading_type = reading_type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public String getParameter_3() {
        return parameter_3;
    }

    public void setParameter_3(String parameter_3) {
        this.parameter_3 = parameter_3;
    }

    public String getParameter_2() {
        return parameter_2;
    }

    public void setParameter_2(String parameter_2) {
        this.parameter_2 = parameter_2;
    }

    public String getParameter_1() {
        return parameter_1;
    }

    public void setParameter_1(String parameter_1) {
        this.parameter_1 = parameter_1;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "{ timestamp: " + timestamp + ", created_at: " + created_at +
                ", reading_type: " + reading_type + ", note: " +
                note + ", total_points: " + total_points +
                ", parameter_3: " + parameter_3 + ", parameter_2: " +
                parameter_2 + ", parameter_1: " + parameter_1 +
                ", sigma: " + sigma + ", id: " + id + "}";
    }
    /**
     * The arguments run parameter_3, parameter_2, parameter_1, the reverse of the field numbering.
     * Passing them in ascending order still compiles but stores each value in the wrong field, for
     * example parameter_1's value in parameter_3.
     */
    public HistoryDataListReading(String timestamp, long created_at,
                                  String reading_type, String note, int total_points,
                                  String parameter_3, String parameter_2,
                                  String parameter_1, String sigma, String id) {
        super();
        this.timestamp = timestamp;
        this.created_at = created_at;
        this.reading_type = reading_type;
        this.note = note;
        this.total_points = total_points;
        this.parameter_3 = parameter_3;
        this.parameter_2 = parameter_2;
        this.parameter_1 = parameter_1;
        this.sigma = sigma;
        this.id = id;
    }

    public String getSigma() {
        return sigma;
    }

    public void setSigma(String sigma) {
        this.sigma = sigma;
    }
}
