/*
 * Holds one shout as public fields set by the constructor. It carries the same thirteen fields as
 * AllShoutMockData.
 */
package com.pn.elreza.tinke.model;

public class ShoutMockData
{
  public int breathRate;
  public String createDate;
  public String picture;
  public String text;
  public String username;
  public String shoutType;
  
  public String badgePath;
  public String scoreType;
  public int heartRate;
  public int oxygenRate;
  public int scoreValue;
  public int commentsCount;
  public String shout_id;
  
  /**
   * The argument order differs from AllShoutMockData: picture comes after the three rates, and the
   * rates run heart, oxygen, breath rather than breath, heart, oxygen. Converting between the two
   * classes by position therefore mixes up values.
   */
  public ShoutMockData(String username, String text, String createDate, String shoutType, int commentsCount, String scoreType, int scoreValue, String badgePath, int heartRate, int oxygenRate, int breathRate, String picture,String shout_id)
  {
	this.username = username;
    this.text = text;
    this.createDate = createDate;
    this.shoutType = shoutType;
    this.commentsCount = commentsCount;
    this.scoreType = scoreType;
    this.scoreValue = scoreValue;
    this.badgePath = badgePath;
    this.heartRate = heartRate;
    this.oxygenRate = oxygenRate;
    this.breathRate = breathRate;
    this.picture = picture;
    this.shout_id = shout_id;
  }
}
