package com.pn.elreza.tinke.model.history;

/**
 * Each history list row reports which of these apply. ExtendsItemList and the reading row report
 * both false, meaning an ordinary item.
 */
public interface ItemList {

    public boolean isSection();
    public boolean isFooter();
}
