/*
 * Base ItemList whose rows are neither sections nor footers; subclasses override either flag.
 */
package com.pn.elreza.tinke.model.history;

public class ExtendsItemList implements ItemList {

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isFooter() {
        return false;
    }
}
