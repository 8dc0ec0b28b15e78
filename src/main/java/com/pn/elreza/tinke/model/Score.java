/*
 * Holds a score that can only be read. Gson's SerializedName maps each JSON key to a field, and
 * with no setters the values come only from deserialization or reflection.
 */
package com.pn.elreza.tinke.model;

import com.google.gson.annotations.SerializedName;

public class Score {
    @SerializedName("created_at")
    private String createdTime;
    @SerializedName("parameter_1")
    private int param1;
    @SerializedName("parameter_2")
    private int param2;
    @SerializedName("parameter_3")
    private int param3;
    /**
     * The key is total_point, singular, so input that spells it differently leaves totalPoint at
     * 0, just like the other missing int fields.
     */
    @SerializedName("total_point")
    private int totalPoint;

    public String getCreatedTime() {
        return createdTime;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public int getParam3() {
        return param3;
    }

    public int getTotalPoint() {
        return totalPoint;
    }
}
