/*
 * Holds one translation entry: the name matched against a server badge, plus the name and
 * description that BadgesActivity shows in its place.
 */
package com.pn.elreza.tinke.badge;

public class OfflineTranslateText {
    
    public String badgeEnName;
    public String badgeName;
    public String badgeDescription;


    OfflineTranslateText(String badgeEnName, String badgeName, String badgeDescription){
        
        this.badgeEnName = badgeEnName;
        this.badgeName = badgeName;
        this.badgeDescription= badgeDescription;
    }


    public String getBadgeEnName() {
        return badgeEnName;
    }


    public String getBadgeName() {
        return badgeName;
    }


    public String getBadgeDescription() {
        return badgeDescription;
    }

}
