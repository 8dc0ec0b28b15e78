/*
 * Welcome reply with a background image, fun facts, a message, a new-badge flag, counts and a
 * nested Readings tree. Six helpers pull single numbers out of that tree and return them as
 * Strings, or null when status is "fail". toString calls all six on the "ok" path, so the whole
 * readings tree must be present for it to succeed. Other statuses print only status and errors.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.welcome.Readings;

public class WelcomeResponse extends BaseResponse {


    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public int getFriend_requests() {
        return friend_requests;
    }

    public void setFriend_requests(int friend_requests) {
        this.friend_requests = friend_requests;
    }

    public String getFun_facts() {
        return fun_facts;
    }

    public void setFun_facts(String fun_facts) {
        this.fun_facts = fun_facts;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNew_badge() {
        return new_badge;
    }

    public void setNew_badge(boolean new_badge) {
        this.new_badge = new_badge;
    }

    /**
     * new_comments is a String here while friend_requests is an int, so a caller needing a numeric
     * count must parse it.
     */
    public String getNew_comments() {
        return new_comments;
    }

    public void setNew_comments(String new_comments) {
        this.new_comments = new_comments;
    }

    public Readings getReadings() {
        return readings;
    }

    public void setReadings(Readings readings) {
        this.readings = readings;
    }

    private String background_image;
    private int friend_requests;
    private String fun_facts;
    private String message;
    private boolean new_badge;
    private String new_comments;
    private Readings readings;

    /**
     * Reads readings.getWorld().getVita() and converts the int with Integer.toString, so 42
     * becomes "42". Only the exact status "fail" short-circuits to null. A null or any other
     * status still walks readings, so readings and its world must be non-null then.
     */
    public String getWorldVita() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getWorld().getVita());
        return r;
    }

    public String getWorldZen() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getWorld().getZen());
        return r;
    }

    /**
     * Follows readings.getLatest().getVita() to its total_points. The four latest helpers share
     * this path and differ only in vita versus zen and in total_points versus days_ago; each needs
     * getLatest and the chosen branch to be non-null.
     */
    public String getLastestVitaTotalPoints() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getLatest().getVita().getTotal_points());
        return r;
    }

    public String getLastestVitaDaysAgo() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getLatest().getVita().getDays_ago());
        return r;
    }

    public String getLastestZenTotalPoints() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getLatest().getZen().getTotal_points());
        return r;
    }

    public String getLastestZenDaysAgo() {
        String r = "fail".equals(status) ? null : Integer.toString(readings.getLatest().getZen().getDays_ago());
        return r;
    }

    @Override
    public String toString() {
        // StringBuffer collects the pieces so that the opening and closing braces frame whichever
        // branch runs.
        StringBuffer bf = new StringBuffer();
        bf.append("{");

        // status.equals is called on the field, so status must be non-null. "ok" prints the stored
        // fields plus the six derived numbers, but message and the raw readings object are not
        // printed.
        if (status.equals("ok")) {
            bf.append("status: " + status);
            bf.append(" ,background_image: " + background_image);
            bf.append(" ,friend_requests: " + friend_requests);
            bf.append(" ,fun_facts: " + fun_facts);
            bf.append(" ,new_badge: " + new_badge);
            bf.append(" ,new_comments: " + new_comments);
            bf.append(" ,world vita: " + getWorldVita());
            bf.append(" ,world zen: " + getWorldZen());
            bf.append(" ,latest vita days ago: " + getLastestVitaDaysAgo());
            bf.append(" ,latest vita total points: " + getLastestVitaTotalPoints());
            bf.append(" ,latest zen days ago: " + getLastestZenDaysAgo());
            bf.append(" ,latest zen total points: " + getLastestZenTotalPoints());


        } else {
            // Any status other than "ok", including "fail", lands here and never touches readings,
            // so a missing readings tree causes no failure on this path.
            bf.append("status: " + status);
            bf.append(" ,errors: " + errors);
        }

        bf.append("}");

        return bf.toString();
    }


}
