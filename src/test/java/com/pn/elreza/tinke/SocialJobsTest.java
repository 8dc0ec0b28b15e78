/*
 * Drives the friends, wall, shout and comment screens through Robolectric while other accounts act
 * directly on Host with their own tokens. Each test then checks the outcome both in the screens'
 * lists and in what Host returns for each account. Each test signs in one app user with
 * AccountJobsTest.signedIn, signs up the others with Host.signUp and links them with friends/add
 * calls. Screens load asynchronously, so every check on a list or on Host's state goes through
 * Host.await instead of asserting at once. The calls passed true are the ones that change data,
 * and reads pass false.
 */
package com.pn.elreza.tinke;

import static com.pn.elreza.tinke.AccountJobsTest.next;
import static com.pn.elreza.tinke.AccountJobsTest.signedIn;
import static com.pn.elreza.tinke.AccountJobsTest.token;
import static com.pn.elreza.tinke.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.friend.FriendsActivity;
import com.pn.elreza.tinke.friend.IgnoredFriendsActivity;
import com.pn.elreza.tinke.friend.ManualAddFriendsActivity;
import com.pn.elreza.tinke.friend.PendingFriendsTabActivity;
import com.pn.elreza.tinke.friend.RequestFriendsActivity;
import com.pn.elreza.tinke.friend.SearchFriendsTabActivity;
import com.pn.elreza.tinke.friend.SmartAddFriendsActivity;
import com.pn.elreza.tinke.model.FriendMockData;
import com.pn.elreza.tinke.shout.AllShoutsActivity;
import com.pn.elreza.tinke.shout.CommentsActivity;
import com.pn.elreza.tinke.shout.ShoutsActivity;
import com.pn.elreza.tinke.shout.YourShoutsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

/**
 * Friends, walls, shouts and comments between accounts on the backend stand-in: the app's user
 * and others who act through their own tokens, as on their own phones.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	public void attachHost() {
		Host.attach();
	}

	/**
	 * Reads the account through users/edit and cuts the id out of the JSON text. The greedy
	 * leading .* makes the last "id":"..." in the reply win, and a reply with no such field comes
	 * back unchanged because replaceAll finds no match.
	 */
	private static String idOf(String token) {
		return Host.call(false, "users/edit", "access_token", token).replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
	}

	/**
	 * Each account sends friends/add for the other, so a request exists in both directions. Later
	 * tests expect the pair to show in each other's friends list.
	 */
	private static void befriend(String token, String otherToken) {
		Host.call(true, "friends/add", "access_token", token, "user_id", idOf(otherToken));
		Host.call(true, "friends/add", "access_token", otherToken, "user_id", idOf(token));
	}

	/**
	 * Builds the row straight from the adapter with no recycled view, so its buttons can be
	 * pressed without the ListView ever being laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void requestsAreAcceptedOrIgnoredAndAnIgnoredOneStillAccepted() {
		signedIn("ursulau", "Ursula Urn", "0800000031");
		String me = idOf(token());
		String victor = Host.signUp("victorv", "secret", "Victor Vale", "0800000032");
		String wendy = Host.signUp("wendyww", "secret", "Wendy Wu", "0800000033");
		// Both other accounts send the signed-in user a request through Host before any of her
		// screens open.
		Host.call(true, "friends/add", "access_token", victor, "user_id", me);
		Host.call(true, "friends/add", "access_token", wendy, "user_id", me);

		PendingFriendsTabActivity pending = Robolectric.buildActivity(PendingFriendsTabActivity.class).setup().get();
		RequestFriendsActivity requests = RecordsJobsTest.tab(pending, "requests", RequestFriendsActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.lv_friends);
		// Both requests must be listed before rows are built. The accept on row 0 is expected to
		// reach the victor account and the ignore on row 1 the wendy account, as the later
		// friends/list checks require.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		row(list, 0).findViewById(R.id.imb_request_accept).performClick();
		row(list, 1).findViewById(R.id.imb_request_ignore).performClick();
		Host.await(() -> Host.call(false, "friends/list", "access_token", token()).contains("Victor Vale"));
		// The match on "ignored":[{ only holds once the ignored array has at least one entry.
		Host.await(() -> Host.call(false, "friends/pending", "access_token", token()).contains("\"ignored\":[{"));

		IgnoredFriendsActivity ignored = RecordsJobsTest.tab(pending, "ignored", IgnoredFriendsActivity.class);
		ListView ignoredList = (ListView) ignored.findViewById(R.id.lv_friends);
		Host.await(() -> ignoredList.getAdapter() != null && ignoredList.getAdapter().getCount() >= 1);
		// Accepting from the ignored tab still makes the friendship, since the ignored sender must
		// then appear in the user's list.
		row(ignoredList, 0).findViewById(R.id.imb_request_accept).performClick();
		Host.await(() -> Host.call(false, "friends/list", "access_token", token()).contains("Wendy Wu"));
		// Acceptance is also visible from the sender's side, because the victor account's own list
		// must name the user.
		assertTrue(Host.call(false, "friends/list", "access_token", victor).contains("Ursula Urn"));
	}

	@Test
	public void friendsShowTheirScoresSortAndOneIsUnfriendedOrVisited() {
		HomeActivity home = signedIn("xavierx", "Xavier Xu", "0800000034");
		String yara = Host.signUp("yarayar", "secret", "Yara Yin", "0800000035");
		String zoe = Host.signUp("zoezoez", "secret", "Zoe Zed", "0800000036");
		befriend(token(), yara);
		befriend(token(), zoe);
		// One friend's vita reading scores 88 and the other's 64, while the signed-in user has no
		// reading at all.
		Host.call(true, "readings/add", "access_token", yara, "reading_type", "vita", "total_points", "88",
				"timestamp", "01/12/2026 10:00", "created_at", "1796000000");
		Host.call(true, "readings/add", "access_token", zoe, "reading_type", "vita", "total_points", "64",
				"timestamp", "02/12/2026 10:00", "created_at", "1796100000");

		home.findViewById(R.id.imb_menusocial).performClick();
		home.findViewById(R.id.rl_submenu3).performClick();
		FriendsActivity friends = next(home, FriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.lv_friends);
		// At least three rows are needed: the two friends and the user himself. Before any sort
		// press, the friend with the higher score, 88, is first.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		assertEquals("Yara Yin", ((FriendMockData) list.getAdapter().getItem(0)).name);
		// Two presses of sort bring the signed-in user, who has no reading, to the top.
		friends.findViewById(R.id.imb_sort).performClick();
		friends.findViewById(R.id.imb_sort).performClick();
		assertEquals("Xavier Xu", ((FriendMockData) list.getAdapter().getItem(0)).name);

		View zoeRow = rowOf(list, "Zoe Zed");
		// The same row view is kept for both steps: a 300-pixel swipe across it, then the unfriend
		// press on it.
		swipe(zoeRow, 300);
		zoeRow.findViewById(R.id.imb_unfriends).performClick();
		Host.await(() -> !Host.call(false, "friends/list", "access_token", token()).contains("Zoe Zed"));

		// A zero-distance swipe acts as a tap and starts the friend's wall, carrying her id in the
		// user_id extra.
		swipe(rowOf(list, "Yara Yin"), 0);
		Intent wall = shadowOf(friends).getNextStartedActivity();
		assertEquals(YourShoutsActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(idOf(yara), wall.getStringExtra("user_id"));
	}

	private static View rowOf(ListView friends, String name) {
		// Searches the adapter items by name one by one. A fresh row view is built on every call,
		// so a caller that acts on a row twice must keep the returned view.
		for (int i = 0; i < friends.getAdapter().getCount(); i++)
			if (name.equals(((FriendMockData) friends.getAdapter().getItem(i)).name))
				return row(friends, i);
		// An unlisted name fails the test with that name instead of returning null.
		throw new AssertionError(name + " is not listed");
	}

	/** A finger across a row: dx pixels sideways; 0 is a tap. */
	private static void swipe(View row, float dx) {
		// Down and up share one down time. The up comes 100 ms later, dx pixels to the right at
		// the same height, with no meta keys held.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
	}

	@Test
	public void findingPeopleByNameOrSuggestionSendsThemARequest() {
		HomeActivity home = signedIn("adamadd", "Adam Add", "0800000037");
		String bella = Host.signUp("bellabb", "secret", "Bella Brook", "0800000038");
		SearchFriendsTabActivity search = Robolectric.buildActivity(SearchFriendsTabActivity.class).setup().get();
		ManualAddFriendsActivity manual = RecordsJobsTest.tab(search, "ignored", ManualAddFriendsActivity.class);
		// A query that nobody matches must show the no-matches panel and keep the call-service
		// panel hidden.
		type(manual, R.id.edt_manualadd_query, "nobody-is-called-this");
		manual.findViewById(R.id.imb_manualadd_search).performClick();
		Host.await(() -> manual.findViewById(R.id.rl_manualadd_nomatches).getVisibility() == View.VISIBLE
				&& manual.findViewById(R.id.rl_manualadd_callservice).getVisibility() == View.GONE);

		type(manual, R.id.edt_manualadd_query, "Bella");
		manual.findViewById(R.id.imb_manualadd_search).performClick();
		ListView found = (ListView) manual.findViewById(R.id.lv_friends);
		// The name search must show the list with exactly one result, so row 0 is the account just
		// signed up.
		Host.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null && found.getAdapter().getCount() == 1);
		row(found, 0).findViewById(R.id.imv_addfriends).performClick();
		Host.await(() -> Host.call(false, "friends/pending", "access_token", bella).contains("Adam Add"));

		// This account signs up only after the manual search and must then be offered among the
		// suggestions.
		String carl = Host.signUp("carlcar", "secret", "Carl Cane", "0800000039");
		SmartAddFriendsActivity smart = RecordsJobsTest.tab(search, "requests", SmartAddFriendsActivity.class);
		ListView suggested = (ListView) smart.findViewById(R.id.lv_smartadd);
		// Waits for at least two suggestions, then presses add on every row with that name. If no
		// row has it, the last await is never met.
		Host.await(() -> suggested.getAdapter() != null && suggested.getAdapter().getCount() >= 2);
		for (int i = 0; i < suggested.getAdapter().getCount(); i++)
			if ("Carl Cane".equals(((com.pn.elreza.tinke.model.SearchUser) suggested.getAdapter().getItem(i)).getName()))
				row(suggested, i).findViewById(R.id.imv_addfriends).performClick();
		Host.await(() -> Host.call(false, "friends/pending", "access_token", carl).contains("Adam Add"));
	}

	/** A Vita reading saved with a token; returns its id. */
	private static String reading(String token, int score) {
		// Saves the reading and cuts its id from the "reading":{"id":...} part of the reply. A
		// reply without that part comes back whole.
		return Host.call(true, "readings/add", "access_token", token, "reading_type", "vita", "total_points",
				String.valueOf(score), "parameter_1", "14", "parameter_2", "70", "parameter_3", "97",
				"timestamp", "10/12/2026 09:30", "created_at", "1796900000")
				.replaceAll(".*\"reading\":\\{\"id\":\"([^\"]*)\".*", "$1");
	}

	/** The shout screen as the result screen opens it for a reading, or the badges for a badge. */
	private static ShoutsActivity shout(String type, String itemId, String text) {
		// The extras carry the shout type, the item id under shout_id and the values a result
		// screen shows. The text is typed only after setup, into the field the user edits.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoutsActivity.class)
				.putExtra("shoutType", type).putExtra("scoreType", "vita").putExtra("scoreValue", "81")
				.putExtra("heartRate", "70").putExtra("oxygenRate", "97").putExtra("breathRate", "14")
				.putExtra("healthBand", "3").putExtra("badgePath", "badge_1").putExtra("shout_id", itemId);
		ShoutsActivity shout = Robolectric.buildActivity(ShoutsActivity.class, intent).setup().get();
		type(shout, R.id.edt_shout, text);
		return shout;
	}

	@Test
	public void shoutsAboutAReadingAndABadgeReachTheWallsAndTakeComments() {
		HomeActivity home = signedIn("dinadin", "Dina Din", "0800000041");
		String eli = Host.signUp("elielie", "secret", "Eli Eden", "0800000042");
		befriend(token(), eli);

		// A 120-character string of 'a': the new char array holds 120 '\0' characters and each is
		// replaced.
		String tooLong = new String(new char[120]).replace('\0', 'a');
		ShoutsActivity limited = shout("reading", "0", tooLong);
		// The field keeps only the first 100 of the 120 characters typed.
		assertEquals(100, ((TextView) limited.findViewById(R.id.edt_shout)).getText().length());
		// Names a reading id that Host has never saved, so the send must be refused.
		ShoutsActivity refused = shout("reading", "no-such-reading", "Hello");
		View send = refused.findViewById(R.id.imb_shout_shout);
		send.performClick();
		// Shout is off while the shout is out, as the app's onStarted makes it: only the handled
		// refusal turns it on again
		send.setEnabled(false);
		// Shout becomes enabled again only once the refusal is handled, and the screen must still
		// be open afterwards.
		Host.await(send::isEnabled);
		assertFalse(refused.isFinishing());
		ShoutsActivity about = shout("reading", reading(token(), 81), "Feeling fine today");
		// Facebook and Twitter are pressed before Shout, and the shout must still go through,
		// closing the screen with RESULT_OK.
		about.findViewById(R.id.imb_shout_fb).performClick();
		about.findViewById(R.id.imb_shout_twitter).performClick();
		about.findViewById(R.id.imb_shout_shout).performClick();
		Host.await(about::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		// Badge 1 is shouted the same way, after which Host must list a badge with shouted true.
		ShoutsActivity badge = shout("badge", "1", "My first badge");
		badge.findViewById(R.id.imb_shout_shout).performClick();
		Host.await(badge::isFinishing);
		assertTrue(Host.call(false, "badges/list", "access_token", token()).contains("\"shouted\":true"));
		// The friend shouts about his own reading directly on Host, with an empty facebook_id.
		Host.call(true, "shouts/add", "access_token", eli, "shout_type", "reading",
				"item_id", reading(eli, 73), "text", "Eli here", "facebook_id", "");

		home.findViewById(R.id.imb_menusocial).performClick();
		home.findViewById(R.id.rl_submenu1).performClick();
		YourShoutsActivity wall = next(home, YourShoutsActivity.class);
		ListView mine = (ListView) wall.findViewById(R.id.lv_shouts);
		// The user's own wall needs at least her reading shout and her badge shout.
		Host.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() >= 2);

		home.findViewById(R.id.imb_menusocial).performClick();
		home.findViewById(R.id.rl_submenu3).performClick();
		FriendsActivity friends = next(home, FriendsActivity.class);
		ListView friendList = (ListView) friends.findViewById(R.id.lv_friends);
		Host.await(() -> friendList.getAdapter() != null && friendList.getAdapter().getCount() >= 2);
		// Tapping the friend's row opens his wall, and its first item must be his shout.
		swipe(rowOf(friendList, "Eli Eden"), 0);
		YourShoutsActivity elisWall = next(friends, YourShoutsActivity.class);
		ListView his = (ListView) elisWall.findViewById(R.id.lv_shouts);
		Host.await(() -> his.getAdapter() != null && his.getAdapter().getCount() >= 1
				&& ((com.pn.elreza.tinke.model.ShoutMockData) his.getAdapter().getItem(0)).text.equals("Eli here"));

		home.findViewById(R.id.imb_menusocial).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		AllShoutsActivity all = next(home, AllShoutsActivity.class);
		ListView timeline = (ListView) all.findViewById(R.id.lv_allshouts);
		// The timeline must hold all three shouts: two from the user and one from the friend.
		Host.await(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() >= 3);
		// The first shout's comments screen opens. Whichever shout that is, once the comment is
		// posted the timeline must report a comment_count of 1.
		timeline.performItemClick(row(timeline, 0), 0, 0);
		CommentsActivity comments = next(all, CommentsActivity.class);
		TextView count = (TextView) comments.findViewById(R.id.tv_comment_count);
		type(comments, R.id.edt_comment_comment, "Well done");
		comments.findViewById(R.id.imb_comment_post).performClick();
		ListView thread = (ListView) comments.findViewById(R.id.lv_comments);
		Host.await(() -> thread.getAdapter() != null && thread.getAdapter().getCount() >= 1);
		assertTrue(Host.call(false, "shouts/timeline", "access_token", token()).contains("\"comment_count\":1"));
	}
}
