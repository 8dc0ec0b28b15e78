package com.pn.elreza.tinke.model;

/**
 * The history replies' end_of_readings object; no caller reads it.
 */
public class EndOfReadings {
}
