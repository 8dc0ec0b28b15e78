/*
 * Marks its history-list row as a header by answering true to isSection. The day, month and year
 * are final, set once in the constructor and returned exactly as given, as Strings.
 */
package com.pn.elreza.tinke.model.history;

/**
 * A date header row of the history list.
 */
public class SectionItem extends ExtendsItemList implements ItemList {

    private final String day;
    private final String month;
    private final String year;

    public SectionItem(String day, String month, String year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
