/*
 * Holds one shout as plain public fields. The constructor fills every field in one call, and
 * callers read the fields directly because there are no accessors.
 */
package com.pn.elreza.tinke.model;

public class AllShoutMockData {
  public int breathRate;
  public String badgePath;
  public String createDate;
  public String text;
  public int scoreValue;
  public String username;
  public String shoutType;
  public String scoreType;
  public int commentsCount;
  public int heartRate;
  public String picture;
  public int oxygenRate;
  public String shout_id;

  /**
   * Arguments are positional and several share a type, so swapping two String or two int arguments
   * still compiles. Here picture comes second, unlike in ShoutMockData.
   */
  public AllShoutMockData(String username, String picture,String text, String createDate, String shoutType, int commentsCount, String scoreType, int scoreValue,String badgePath, int breathRate, int heartRate, int oxygenRate,String shout_id) {
    this.username = username;
    this.picture = picture;
    this.text = text;
    this.createDate = createDate;
    this.shoutType = shoutType;
    this.commentsCount = commentsCount;
    this.scoreType = scoreType;
    this.scoreValue = scoreValue;
    this.badgePath = badgePath;
    this.breathRate = breathRate;
    this.heartRate = heartRate;
    this.oxygenRate = oxygenRate;
    this.shout_id = shout_id;
  }
}
