/*
 * Holds one history reading as a list row that is neither a section nor a footer. State falls into
 * two groups. The first is public day, month, year, time12 and listType, which also have setters.
 * The second is private reading values: timestamp, created_at, reading_type, note, total_points,
 * three parameters and id, filled by the ten-argument constructor or by setters. toString prints
 * only that second group, so day, month, year, time12 and listType never appear in its output.
 */
package com.pn.elreza.tinke.model.history;

public class HistoryDataListReadingListItem extends ExtendsItemList implements ItemList {

    public String day;
    public String month;
    public String year;
    public String time12;
    public String listType;

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * The no-argument constructor leaves every field at its default: null Strings, zero ints and a
     * zero created_at.
     */
    public HistoryDataListReadingListItem() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime12() {
        return time12;
    }

    public void setTime12(String time12) {
        this.time12 = time12;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isFooter() {
        return false;
    }

    private String reading_type;
    private int total_points;
    private int parameter_3;
    private int parameter_2;
    private int parameter_1;
    private long created_at;
    private String id;
    private String note;

    /**
     * timestamp is a String kept apart from the long created_at; neither is parsed or derived from
     * the other here.
     */
    private String timestamp;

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

    public int getParameter_3() {
        return parameter_3;
    }

    public void setParameter_3(int parameter_3) {
        this.parameter_3 = parameter_3;
    }

    public int getParameter_2() {
        return parameter_2;
    }

    public void setParameter_2(int parameter_2) {
        this.parameter_2 = parameter_2;
    }

    public int getParameter_1() {
        return parameter_1;
    }

    public void setParameter_1(int parameter_1) {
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
        StringBuffer bf = new StringBuffer();
        bf.append("{");
        // String concatenation turns null into the text null, so an unset note prints as note:
        // null rather than failing.
        bf.append(" timestamp: " + timestamp);
        bf.append(", created_at: " + created_at);
        bf.append(", reading_type: " + reading_type);
        bf.append(", note: " + note);
        bf.append(", total_points: " + total_points);
        bf.append(", parameter_3: " + parameter_3);
        bf.append(", parameter_2: " + parameter_2);
        bf.append(", parameter_1: " + parameter_1);
        bf.append(", id: " + id);
        bf.append("}");
        return bf.toString();
    }

    /**
     * The constructor sets time12 along with the reading values but leaves day, month, year and
     * listType null. The three parameter arguments arrive in descending order, 3 then 2 then 1,
     * each filling the field of the same number.
     */
    public HistoryDataListReadingListItem(String timestamp, long created_at, String reading_type, String note,
                                          int total_points, int parameter_3, int parameter_2, int parameter_1, String id, String time12) {
        super();
        this.time12 = time12;
        this.timestamp = timestamp;
        this.created_at = created_at;
        this.reading_type = reading_type;
        this.note = note;
        this.total_points = total_points;
        this.parameter_3 = parameter_3;
        this.parameter_2 = parameter_2;
        this.parameter_1 = parameter_1;
        this.id = id;
    }

}
