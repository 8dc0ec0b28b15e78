/*
 * Holds one friend entry as public fields. The constructor sets all of them except check, which
 * starts false and changes only through setCheck or a direct write.
 */
package com.pn.elreza.tinke.model;

public class FriendMockData
{
  public String datetime;
  public String img_user;
  public String name;
  public String shortname;
  public String user_id;
  public int vita;
  public int zen;
  public boolean check;
  /**
   * The false initializer has no lasting effect, because the only constructor always assigns
   * isUser.
   */
  public boolean isUser = false;
  
  
  public FriendMockData(String img_user, String name, String shortname, int vita, int zen, String dateTime, String user_id, boolean isUser)
  {
    this.img_user = img_user;
    this.name = name;
    this.shortname = shortname;
    this.vita = vita;
    this.zen = zen;
    this.datetime = dateTime;
    this.user_id = user_id;
    this.isUser = isUser;
  }
  public boolean isCheck() {
	return check;
}
  public void setCheck(boolean check) {
	  this.check = check;
}

}
