/*
 * Static holder for the friend list and its adapters, which activities read and replace directly.
 */
package com.pn.elreza.tinke.friend;

import com.pn.elreza.tinke.model.FriendMockData;

import java.util.ArrayList;

public class FriendsUtils {
	public static ArrayList<FriendMockData> data ;
	public static UserAdapter mFriendAdapter;
	public static RequestFriendsAdapter mRequestFriendAdapter;
	public static IgnoredFriendsAdapter mIgnoredFriendAdapter;
}
