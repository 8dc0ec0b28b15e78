/*
 * Holds one comment as public fields set by the constructor; createDate is a long here, while the
 * shout classes keep their dates as Strings.
 */
package com.pn.elreza.tinke.model;

public class CommentsMockData {

    public String shortName;
    public String comment;
    public long createDate;
    public String picture;

    public CommentsMockData(String shortName, String picture, String comment, long createDate)
    {
        this.shortName = shortName;
        this.picture = picture;
        this.comment = comment;
        this.createDate = createDate;

    }
}
