package com.pn.elreza.tinke.model;

/**
 * The element type of SettingsCustom.rankMoc, which no screen fills.
 */
public class RankingMockData {
}
