package com.pn.elreza.tinke.model;

/**
 * One entry of MessageOnTestResponse.messages; no caller reads it.
 */
public class Message {
}
