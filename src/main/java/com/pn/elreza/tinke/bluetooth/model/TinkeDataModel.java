package com.pn.elreza.tinke.bluetooth.model;

/**
 * The element type of the tutorial screens' data lists, which they only clear.
 */
public class TinkeDataModel {
}
