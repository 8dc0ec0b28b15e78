/*
 * Checks the history screens, the CSV export, badges and points against readings written straight
 * to the backend. saveVita posts readings/add with the same fields a Vita result screen sends, so
 * the expected averages and lists follow from known scores and days. Tab screens are built with
 * tab from the intent of each TabActivity's spec. Chart values and loaded lists are read by
 * reflection after Host.await polls for asynchronous loads. saveVita and tab are package-visible,
 * and MeasuringJobsTest reuses saveVita.
 */
package com.pn.elreza.tinke;

import static com.pn.elreza.tinke.AccountJobsTest.next;
import static com.pn.elreza.tinke.AccountJobsTest.signedIn;
import static com.pn.elreza.tinke.AccountJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.badge.BadgeTinkeMenuTabActivity;
import com.pn.elreza.tinke.badge.BadgesActivity;
import com.pn.elreza.tinke.badge.PointsActivity;
import com.pn.elreza.tinke.history.HistoryTinkeMenuTabActivity;
import com.pn.elreza.tinke.history.ListHistoryActivity;
import com.pn.elreza.tinke.shout.ShoutsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.Host;

/**
 * History, its export, badges and points, with readings saved as the result screens save them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

	@Before
	public void attachHost() {
		// Attaches Host before each test method, so every backend call below has it in place.
		Host.attach();
	}

	/** A Vita reading saved as VitaSuccessActivity saves one, days ago. */
	static void saveVita(int daysAgo, int score, int heart) {
		// Saves the reading for the user signed in last, using the token from AccountJobsTest.
		saveVita(token(), daysAgo, score, heart);
	}

	private static void saveVita(String token, int daysAgo, int score, int heart) {
		// The long literal makes the product long. Three days, for example, becomes 259200000 ms
		// earlier, and many days cannot overflow an int.
		long at = System.currentTimeMillis() - daysAgo * 86400000L;
		// created_at is sent in epoch seconds, and timestamp is formatted in the default time
		// zone. parameter_2 carries the heart rate, while parameter_1, parameter_3 and the
		// remaining fields are fixed.
		Host.call(true, "readings/add", "access_token", token, "reading_type", "vita", "total_points",
				String.valueOf(score), "parameter_1", "14", "parameter_2", String.valueOf(heart), "parameter_3", "97",
				"created_at", String.valueOf(at / 1000), "timestamp", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(at)),
				"sigma", "8", "health_band", "3", "zone", "2", "confidence", "1", "note", "", "saved", "1");
	}

	/** The screen that a tab shows, run as the phone runs it (Robolectric's tabs show none). */
	static <T extends Activity> T tab(android.app.TabActivity host, String tag, Class<T> type) {
		org.robolectric.shadows.ShadowTabHost tabs = shadowOf(host.getTabHost());
		// Reads the content intent from the spec registered under the tag.
		Intent content = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow
				.extract(tabs.getSpecByTag(tag))).getContentAsIntent();
		assertEquals(type.getName(), content.getComponent().getClassName());
		// The screen is built on its own from that intent, so it runs as a separate activity and
		// not inside the host.
		return org.robolectric.Robolectric.buildActivity(type, content).setup().get();
	}

	@Test
	public void historyListsTheReadingsByDate() {
		HomeActivity home = signedIn("quentin", "Quentin Q", "0800000021");
		// the band 56 to 60 (the slider's progress 40), where only these two men have readings
		java.time.format.DateTimeFormatter dmy = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// Each man is born 57 or 59 years and 30 days ago, so both are inside the age band today.
		// Each is given a reading one day ago, with scores 60 and 80.
		saveVita(Host.signUp("ronaldr", "secret", "Ron Ray", "0800000026", "m",
				java.time.LocalDate.now().minusYears(57).minusDays(30).format(dmy)), 1, 60, 70);
		saveVita(Host.signUp("rupertr", "secret", "Rupert Ray", "0800000027", "m",
				java.time.LocalDate.now().minusYears(59).minusDays(30).format(dmy)), 1, 80, 70);
		// The user's own readings score 70 three days ago, and 70 and 82 today.
		saveVita(3, 70, 75);
		saveVita(0, 70, 72);
		saveVita(0, 82, 68);
		home.findViewById(R.id.imb_menuhistory).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		HistoryTinkeMenuTabActivity history = next(home, HistoryTinkeMenuTabActivity.class);
		ListHistoryActivity list = tab(history, "list", ListHistoryActivity.class);
		ListView readings = (ListView) list.findViewById(R.id.lv_lishis_listview1);
		Host.await(() -> readings.getAdapter() != null && readings.getAdapter().getCount() >= 4);

		com.pn.elreza.tinke.history.DailyHistoryActivity daily = tab(history, "daily",
				com.pn.elreza.tinke.history.DailyHistoryActivity.class);
		View todayBar = daily.findViewById(R.id.history_vita_bar);
		// Today's bar must reach 76, the mean of today's 70 and 82.
		Host.await(() -> Integer.valueOf(76).equals(org.robolectric.util.ReflectionHelpers.getField(todayBar, "mValue")));
		// World stays in reach after the filter menu closes itself
		View world = daily.findViewById(R.id.imb_worldset);
		// The filter click hides World at once; the next wait requires it to come back visible and
		// enabled.
		daily.findViewById(R.id.imb_filter).performClick();
		assertEquals(View.GONE, world.getVisibility());
		Host.await(() -> world.getVisibility() == View.VISIBLE);
		assertTrue(world.isEnabled());
		world.performClick();
		int age = java.time.Period.between(java.time.LocalDate.of(1990, 6, 15), java.time.LocalDate.now()).getYears();
		// The expected value is the server's female figure for the age computed from a fixed birth
		// date.
		assertEquals(worldVita("f", age), HistoryTinkeMenuTabActivity.worldvita);
		// one tap on the sex button shows men
		HistoryTinkeMenuTabActivity.sexImageButton.performClick();
		HistoryTinkeMenuTabActivity.sliderSeekBar.setProgress(40);
		// Only the two men fall in this band, so the world Vita is (60 + 80) / 2 = 70.
		Host.await(() -> HistoryTinkeMenuTabActivity.worldvita == 70);
		HistoryTinkeMenuTabActivity.sexImageButton.performClick();
		// A second tap on the sex button switches again, and for that sex the band holds no
		// readings, so the value drops to 0.
		Host.await(() -> HistoryTinkeMenuTabActivity.worldvita == 0);

		// the left arrow goes to the first of last month, though no reading is older than 3 days
		View left = daily.findViewById(R.id.imb_scroll_left);
		TextView date = (TextView) daily.findViewById(R.id.tv_main_historydate);
		TextView month = (TextView) daily.findViewById(R.id.tv_main_historydatemonth);
		// US locale, so the abbreviations compared match English month labels such as Jan.
		java.time.format.DateTimeFormatter mmm = java.time.format.DateTimeFormatter.ofPattern("MMM", java.util.Locale.US);
		String lastMonth = java.time.LocalDate.now().minusMonths(1).format(mmm);
		left.performClick();
		// The label must show day 01 of the previous month.
		Host.await(() -> date.getText().toString().equals("01") && month.getText().toString().equals(lastMonth));
		// month by month past the six months loaded first: the older page comes in front of the
		// shown day, which stays, and the next press goes on from there
		android.widget.AdapterView<?> bars = (android.widget.AdapterView<?>) daily.findViewById(R.id.hlv1);
		int firstPage = bars.getAdapter().getCount();
		// back starts at 2 because one press has already reached last month. Each later press
		// expects one month earlier until the bars' adapter grows past the first page.
		for (int back = 2; bars.getAdapter().getCount() == firstPage; back++) {
			String expected = java.time.LocalDate.now().minusMonths(back).format(mmm);
			left.performClick();
			// The wait ends either when the larger page is in and laid out, or when the label
			// reaches day 01 of the expected month.
			Host.await(() -> bars.getAdapter().getCount() > firstPage && !bars.isLayoutRequested()
					|| date.getText().toString().equals("01") && month.getText().toString().equals(expected));
		}
		java.time.Month shown = java.time.Month.from(mmm.parse(month.getText().toString()));
		assertNotEquals(java.time.LocalDate.now().getMonth(), shown);
		// The month before the one shown; the year is irrelevant because only the abbreviation is
		// compared.
		String before = java.time.LocalDate.of(2000, shown, 1).minusMonths(1).format(mmm);
		left.performClick();
		Host.await(() -> date.getText().toString().equals("01") && month.getText().toString().equals(before));

		com.pn.elreza.tinke.history.MonthlyHistoryActivity monthly = tab(history, "monthly",
				com.pn.elreza.tinke.history.MonthlyHistoryActivity.class);
		View monthBar = monthly.findViewById(R.id.monthly_vita_bar);
		// The month bar must become positive once the monthly data loads.
		Host.await(() -> (Integer) org.robolectric.util.ReflectionHelpers.getField(monthBar, "mValue") > 0);
		java.util.List<com.pn.elreza.tinke.history.VitaValueMonthly> months = org.robolectric.util.ReflectionHelpers
				.getField(monthly, "dataDisplay");
		// The second-to-last monthly entry must be last month.
		assertEquals(lastMonth, months.get(months.size() - 2).getMonthval());
		// the other monthly screen loads the months too, each under its own name
		com.pn.elreza.tinke.history.MonthlyHistory2Activity monthly2 = org.robolectric.Robolectric
				.buildActivity(com.pn.elreza.tinke.history.MonthlyHistory2Activity.class).setup().get();
		// sizeIndex reaching 12 marks the load as done, and in that list index 10 must be last
		// month.
		Host.await(() -> org.robolectric.util.ReflectionHelpers.getField(monthly2, "sizeIndex").equals(12));
		java.util.List<com.pn.elreza.tinke.history.VitaValueMonthly> months2 = org.robolectric.util.ReflectionHelpers
				.getField(monthly2, "list");
		assertEquals(lastMonth, months2.get(10).getMonthval());
	}

	@Test
	public void anEmptyHistoryShowsNoReadingsAndEmptyBars() {
		// A new user with no readings at all.
		HomeActivity home = signedIn("ulrikau", "Ulrika Ulm", "0800000025");
		home.findViewById(R.id.imb_menuhistory).performClick();
		home.findViewById(R.id.rl_submenu2).performClick();
		HistoryTinkeMenuTabActivity history = next(home, HistoryTinkeMenuTabActivity.class);
		ListHistoryActivity list = tab(history, "list", ListHistoryActivity.class);
		ListView readings = (ListView) list.findViewById(R.id.lv_lishis_listview1);
		Host.await(() -> readings.getAdapter() != null);
		// A count equal to the number of footers means the list holds no reading rows.
		assertEquals(readings.getFooterViewsCount(), readings.getAdapter().getCount());
		com.pn.elreza.tinke.history.DailyHistoryActivity daily = tab(history, "daily",
				com.pn.elreza.tinke.history.DailyHistoryActivity.class);
		android.widget.AdapterView<?> bars = (android.widget.AdapterView<?>) daily.findViewById(R.id.hlv1);
		Host.await(() -> bars.getAdapter() != null);
		// Every daily bar, and the summary bar, must show 0.
		for (int i = 0; i < bars.getAdapter().getCount(); i++)
			assertEquals(0, ((com.pn.elreza.tinke.history.VitaValueDaily) bars.getAdapter().getItem(i)).getVitaval());
		assertEquals(0, (int) (Integer) org.robolectric.util.ReflectionHelpers.getField(
				daily.findViewById(R.id.history_vita_bar), "mValue"));
	}

	/** The world's Vita for a sex and age band, as the server reports it with the history. */
	private static int worldVita(String sex, int age) {
		// Asks for today's daily history, given as yyyyMMdd with no days before or after. The
		// world value is then the first element of global_averages, under the sex key and the age
		// key.
		String reply = Host.call(false, "readings/list", "access_token", token(), "history_type", "daily",
				"start_date", new SimpleDateFormat("yyyyMMdd").format(new Date()), "before", "0", "after", "0");
		com.google.gson.JsonObject averages = com.google.gson.JsonParser.parseString(reply).getAsJsonObject()
				.getAsJsonObject("global_averages").getAsJsonObject(sex);
		// Throws if the server sends no entry for that age.
		return averages.getAsJsonArray(String.valueOf(age)).get(0).getAsInt();
	}

	@Test
	public void exportSendsTheLastThirtyDaysAsCsvOrSaysThereIsNoEmail() throws Exception {
		signedIn("rachelr", "Rachel Roe", "0800000022");
		// One reading two days ago, with score 77 and heart rate 70, well inside the last thirty
		// days.
		saveVita(2, 77, 70);
		AccountSettingsActivity noEmail = org.robolectric.Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		noEmail.findViewById(R.id.rl_setting_export).performClick();
		// With no account on the device, export shows the no-email view.
		Host.await(() -> noEmail.findViewById(R.id.rl_setting_noemail).getVisibility() == View.VISIBLE);

		// Adds an account before a new settings screen is built; the export on that screen must
		// then reach a chooser.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("rachel@example.com", "com.example"));
		AccountSettingsActivity settings = org.robolectric.Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		settings.findViewById(R.id.rl_setting_export).performClick();
		// One-element array, because the lambda cannot assign a local. Started intents are drained
		// until a chooser appears, and any others are skipped.
		Intent[] started = new Intent[1];
		Host.await(() -> {
			Intent next = shadowOf(settings).getNextStartedActivity();
			if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction()))
				started[0] = next;
			return started[0] != null;
		});
		Intent chooser = started[0];
		// The chooser wraps the email intent, whose stream extra points to the CSV file on disk.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri csv = email.getParcelableExtra(Intent.EXTRA_STREAM);
		String content = new String(Files.readAllBytes(Paths.get(csv.getPath())), StandardCharsets.UTF_8);
		// The file must contain the score 77 and the heart rate 70.
		assertTrue(content, content.contains("77") && content.contains("70"));
	}

	/** A user with one Vita reading, at the achievements from the bottom menu. */
	private static BadgeTinkeMenuTabActivity achievements(String username, String name, String phone, int score) {
		HomeActivity home = signedIn(username, name, phone);
		// Saves today's reading with the given score and heart rate 66; submenu row 1 of the
		// history menu opens the achievements.
		saveVita(0, score, 66);
		home.findViewById(R.id.imb_menuhistory).performClick();
		home.findViewById(R.id.rl_submenu1).performClick();
		return next(home, BadgeTinkeMenuTabActivity.class);
	}

	@Test
	public void badgesShowWhatIsEarnedAndAnEarnedOneCanBeShouted() {
		BadgeTinkeMenuTabActivity achievements = achievements("samsams", "Sam Sams", "0800000023", 85);
		BadgesActivity badges = tab(achievements, "badges", BadgesActivity.class);
		ListView list = (ListView) badges.findViewById(R.id.lv_badge);
		// Waits until at least six badges are listed.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
		// A ListView with headers wraps its adapter, so positions count the header rows and the
		// first badge sits at getHeaderViewsCount().
		com.pn.elreza.tinke.model.BadgePicture first = (com.pn.elreza.tinke.model.BadgePicture) list.getAdapter()
				.getItem(list.getHeaderViewsCount());
		assertEquals("First Vita", first.getName());
		assertTrue(first.isUnlocked());
		// The row is made from the adapter, so its shout button can be clicked without layout; it
		// must open ShoutsActivity with shoutType badge.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.imb_badge_shout).performClick();
		Intent shout = shadowOf(badges).getNextStartedActivity();
		assertEquals(ShoutsActivity.class.getName(), shout.getComponent().getClassName());
		assertEquals("badge", shout.getStringExtra("shoutType"));
	}

	@Test
	public void pointsRankTheUsersWithTheUsersOwn() {
		BadgeTinkeMenuTabActivity achievements = achievements("tinatin", "Tina Tin", "0800000024", 90);
		PointsActivity points = tab(achievements, "points", PointsActivity.class);
		TextView mine = (TextView) points.findViewById(R.id.tv_yourpoint_point);
		// The user's own points must equal 90, the score of their only reading.
		Host.await(() -> mine.getText().toString().equals("90"));
		ListView ranking = (ListView) points.findViewById(R.id.lv_points);
		com.pn.elreza.tinke.model.Ranking top = (com.pn.elreza.tinke.model.Ranking) ranking.getAdapter().getItem(0);
		// The user's own 90 is among the ranked, so the top entry must have at least 90.
		assertTrue(top.getTotal_points() >= 90);
	}
}
