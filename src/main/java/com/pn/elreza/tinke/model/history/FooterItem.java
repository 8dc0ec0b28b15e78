/*
 * An ItemList row that differs from its parent only in that isFooter returns true.
 */
package com.pn.elreza.tinke.model.history;

public class FooterItem extends ExtendsItemList implements ItemList {

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isFooter() {
        return true;
    }
}
