/*
 * History reply holding end_of_readings, global_averages, user and a list of HistoryDataReading.
 * Its fields match HistoryDataListResponse one for one, differing only in the element type of
 * readings. toString prints all four plus status when status is "ok", and only status and errors
 * otherwise.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.EndOfReadings;
import com.pn.elreza.tinke.model.GlobalAverages;
import com.pn.elreza.tinke.model.HistoryDataReading;
import com.pn.elreza.tinke.model.HistoryDataUser;

import java.util.List;

public class HistoryDataResponse extends BaseResponse {

    public EndOfReadings getEnd_of_readings() {
        return end_of_readings;
    }

    public void setEnd_of_readings(EndOfReadings end_of_readings) {
        this.end_of_readings = end_of_readings;
    }

    public GlobalAverages getGlobal_averages() {
        return global_averages;
    }

    public void setGlobal_averages(GlobalAverages global_averages) {
        this.global_averages = global_averages;
    }

    public HistoryDataUser getUser() {
        return user;
    }

    public void setUser(HistoryDataUser user) {
        this.user = user;
    }

    public List<HistoryDataReading> getReadings() {
        return readings;
    }

    public void setReadings(List<HistoryDataReading> readings) {
        this.readings = readings;
    }

    private EndOfReadings end_of_readings;
    private GlobalAverages global_averages;
    private HistoryDataUser user;
    /**
     * A null readings list prints as the word null in toString instead of throwing, because string
     * concatenation handles null operands.
     */
    private List<HistoryDataReading> readings;

    @Override
    public String toString() {
        // status must be non-null because equals is called on it. Any value other than the exact
        // "ok" skips the payload and prints just status and errors.
        if (status.equals("ok")) {
            return "{" +
                    " end_of_readings: " + end_of_readings +
                    ", status: " + status +
                    ", global_averages: " + global_averages +
                    ", user: " + user +
                    ", readings: " + readings + "}";
        } else {
            return "{" +
                    " status: " + status +
                    ", errors: " + errors + "}";
        }

    }


}
