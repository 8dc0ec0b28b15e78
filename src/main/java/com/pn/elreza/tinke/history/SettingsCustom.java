/*
 * Static lists shared between screens. ListHistoryActivity reads listMoc while setting up its
 * views and replaces it with its reading rows after each ok response.
 */
package com.pn.elreza.tinke.history;

import com.pn.elreza.tinke.model.GlobalAverages;
import com.pn.elreza.tinke.model.RankingMockData;
import com.pn.elreza.tinke.model.history.HistoryDataListReadingListItem;

import java.util.List;

public class SettingsCustom
{	
	public static List<HistoryDataListReadingListItem> listMoc = null;
	public static List<GlobalAverages> globalAverages = null;
	public static List<RankingMockData> rankMoc = null;
}
