package com.pn.elreza.tinke.model;

/**
 * The history replies' user object; no caller reads it.
 */
public class HistoryDataUser {
}
