/*
 * Reply to adding a score. It carries badges, points_awarded as a String and the resulting
 * Reading, alongside the status and errors inherited from BaseResponse. toString chooses between
 * printing this payload and printing the errors by looking at status.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.Reading;

import java.util.List;

public class AddScoreResponse extends BaseResponse {

    /**
     * badges is a raw List, so its elements come back as Object and callers must cast them.
     */
    public List getBadges() {
        return badges;
    }

    public void setBadges(List badges) {
        this.badges = badges;
    }

    public String getPoints_awarded() {
        return points_awarded;
    }

    public void setPoints_awarded(String points_awarded) {
        this.points_awarded = points_awarded;
    }

    public Reading getReading() {
        return reading;
    }

    public void setReading(Reading reading) {
        this.reading = reading;
    }

    private List badges;
    private String points_awarded;
    private Reading reading;

    @Override
    public String toString() {
        // status must be non-null because equals is called on it. Any value other than the exact
        // "ok" takes the error branch, which prints fixed placeholders for badges, reading and
        // points instead of the stored values.
        if (status.equals("ok")) {
            return "{" +
                    "status: " + status +
                    ", reading: " + reading +
                    ", badges: " + badges +
                    ", points_awarded: " + points_awarded +
                    "}";
        } else {
            return "{" +
                    "status : " + status +
                    " , badges : []" +
                    ", errors: " + errors +
                    ", reading: {}" +
                    ", points_awarded: 0 }";
        }
    }
}
