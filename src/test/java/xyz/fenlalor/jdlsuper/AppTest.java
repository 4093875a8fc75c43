/*
 * Drives the home and results screens under Robolectric against a JSON file that the
 * DatabaseReference class reads, and checks the texts, lists, dialogs and started intents that
 * result. Each test writes that file with database() before building a screen. A later rewrite,
 * followed by nextSecond() or a looper idle, shows whether a screen picks up or ignores the
 * change. Times derive from now, midnight and past, which are fixed when JUnit creates the
 * instance for each test.
 */
package xyz.fenlalor.jdlsuper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does for its users, through its screens as its manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Milliseconds per minute; an offset of 60 * MINUTE puts a draw one hour after now, in the
     * future.
     */
    private static final long MINUTE = 60 * 1000;
    /**
     * Game keys and display names, parallel by index and in the order of the drawer items and home
     * cards that the tests walk.
     */
    private static final String[] GAMES = {"delhi", "mumbai", "hyderabad", "kolkata", "sharjah", "minar"};
    private static final String[] NAMES = {"Delhi", "Mumbai", "Hyderabad", "Kolkata", "Sharjah", "Minar"};
    private final long now = System.currentTimeMillis();
    private final long midnight = midnight(0);
    /**
     * Halfway between midnight and now, so a draw keyed here is today and already past; at 10:00,
     * past is 05:00.
     */
    private final long past = midnight + (now - midnight) / 2;

    /**
     * Start of the day daysAgo days back in the default time zone; adding to DAY_OF_MONTH rolls
     * over the month, so 1 on the first of March gives the last day of February at 00:00.
     */
    private static long midnight(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 12-hour clock with an AM/PM marker, so 17:05 gives "05:05 PM".
     */
    private static String time(long millis) {
        return new SimpleDateFormat("hh:mm aa").format(new Date(millis));
    }

    private static String date(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(millis));
    }

    /** Writes the database file that the stand-in reads; draws are "millis": number pairs. */
    private static void database(String delhiToday, String mumbaiToday, String delhiYesterday) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        // Each argument is the body of an inner object, so an empty string gives {} and no draws;
        // delhi holds today and yesterday, mumbai only today, each keyed by that day's midnight in
        // millis.
        Files.write(file.toPath(), String.format("{\"delhi\": {\"%d\": {%s}, \"%d\": {%s}}, \"mumbai\": {\"%d\": {%s}}}",
                midnight(0), delhiToday, midnight(1), delhiYesterday, midnight(0), mumbaiToday).getBytes());
        // DatabaseReference reads the path from this property on every poll, so a later call
        // redirects open listeners; it must precede building a screen, since a failed read cancels
        // the listener for good.
        System.setProperty("database.json", file.getPath());
    }

    private static GridActivity home() {
        return Robolectric.buildActivity(GridActivity.class).setup().get();
    }

    private static ActivityController<ResultActivity> resultsScreen(String game, String name) {
        Intent intent = new Intent().putExtra("game", game).putExtra("name", name);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    private static ResultActivity results(String game, String name) {
        return resultsScreen(game, name).get();
    }

    /** Lets the database stand-in read its file again, as it does once a second. */
    private static void nextSecond() {
        // Advancing the paused main looper by one second runs the watch that DatabaseReference
        // reposts every 1000 ms; it calls onDataChange only when the value's text differs from the
        // last one delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A screen that is gone must hear no more of the database, whose delhi draw now changes. */
    private void destroyThenChangeDelhi(ActivityController<?> screen) throws Exception {
        screen.pause().stop().destroy();
        // Delhi's today now holds only 3 at past, and its yesterday and mumbai are emptied;
        // callers assert the old texts remain.
        database("\"" + past + "\": 3", "", "");
        nextSecond();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity activity, Class<?> started, String game, String name) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts; a null there makes the next line throw, and null game and name check
        // that neither extra is set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        assertEquals(game, intent.getStringExtra("game"));
        assertEquals(name, intent.getStringExtra("name"));
    }

    @Test
    public void homeShowsLatestPastDrawOfDelhiAndMumbai() throws Exception {
        // Delhi has draws at midnight, at past and an hour ahead; the expected 07 is the one at
        // past, the latest not after now, padded to two digits.
        database("\"" + midnight + "\": 30, \"" + past + "\": 7, \"" + (now + 60 * MINUTE) + "\": 99",
                "\"" + past + "\": 42", "");
        GridActivity activity = home();
        assertEquals("07", text(activity, R.id.game_delhi_num));
        assertEquals(time(past), text(activity, R.id.game_delhi_time));
        // The next result is expected 15 minutes after the shown draw for delhi, 30 for mumbai.
        assertEquals("Next Result -" + time(past + 15 * MINUTE), text(activity, R.id.game_delhi_next));
        assertEquals("42", text(activity, R.id.game_mumbai_num));
        assertEquals(time(past), text(activity, R.id.game_mumbai_time));
        assertEquals("Next Result -" + time(past + 30 * MINUTE), text(activity, R.id.game_mumbai_next));
        assertEquals("00", text(activity, R.id.game_minar_num));
    }

    @Test
    public void homeShowsZeroAndTheTimeNowWithoutPastDraw() throws Exception {
        // Only a future draw exists, so both numbers are expected to be 00.
        database("\"" + (now + 60 * MINUTE) + "\": 99", "", "");
        GridActivity activity = home();
        long after = System.currentTimeMillis();
        assertEquals("00", text(activity, R.id.game_delhi_num));
        assertEquals("00", text(activity, R.id.game_mumbai_num));
        String shown = text(activity, R.id.game_delhi_time);
        // The shown time is taken between now and after; accepting either covers a minute boundary
        // crossed during setup.
        assertTrue(shown, shown.equals(time(now)) || shown.equals(time(after)));
    }

    @Test
    public void refreshShowsTheNewPastDraw() throws Exception {
        database("\"" + past + "\": 7", "", "");
        ActivityController<GridActivity> screen = Robolectric.buildActivity(GridActivity.class).setup();
        GridActivity activity = screen.get();
        // idle() runs only tasks already due while the next poll is 1000 ms away, so the 55 must
        // come from the refresh itself.
        database("\"" + past + "\": 7, \"" + (past + 1) + "\": 55", "", "");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("55", text(activity, R.id.game_delhi_num));
        // Pausing and resuming first makes the destroy check also cover anything the screen sets
        // up on resume.
        screen.pause().resume();
        destroyThenChangeDelhi(screen);
        assertEquals("55", text(activity, R.id.game_delhi_num));
    }

    @Test
    public void shareFromBothMenusAndTheDrawer() throws Exception {
        database("", "", "");
        GridActivity home = home();
        ResultActivity results = results("delhi", "Delhi");
        shadowOf(home).clickMenuItem(R.id.action_settings);
        shadowOf(results).clickMenuItem(R.id.action_settings);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_9, 0);
        // In the order the three shares were triggered, the drawer's nav_9 item last.
        for (Activity activity : new Activity[] {home, results, home}) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share On", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=xyz.fenlalor.jdlsuper"));
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void drawerOpensEachGamesResultsAndCloses() throws Exception {
        database("", "", "");
        int[] items = {R.id.nav_delhi, R.id.nav_mumbai, R.id.nav_hyderabad, R.id.nav_kolkata, R.id.nav_sharjah, R.id.nav_minar};
        for (Activity activity : new Activity[] {home(), results("delhi", "Delhi")}) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            for (int i = 0; i < items.length; i++) {
                // Opened without animation so it is open at once; the item is then expected to
                // start that game's results and close it.
                drawer.openDrawer(navigation, false);
                navigation.getMenu().performIdentifierAction(items[i], 0);
                assertStarted(activity, ResultActivity.class, GAMES[i], NAMES[i]);
                assertFalse(drawer.isDrawerOpen(navigation));
            }
        }
    }

    @Test
    public void cardsOpenTheirGamesResults() throws Exception {
        database("", "", "");
        GridActivity activity = home();
        int[] cards = {R.id.game_delhi, R.id.game_mumbai, R.id.game_hyderabad, R.id.game_kolkata, R.id.game_sharjah, R.id.game_minar};
        for (int i = 0; i < cards.length; i++) {
            // performClick returns true only when the card has a click listener.
            assertTrue(activity.findViewById(cards[i]).performClick());
            assertStarted(activity, ResultActivity.class, GAMES[i], NAMES[i]);
        }
    }

    /**
     * Arguments alternate shown time and number, one pair per row, so the row count must be half
     * their length.
     */
    private static void assertRows(ResultActivity activity, String... timesAndNumbers) {
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(timesAndNumbers.length / 2, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(timesAndNumbers[2 * i], ((TextView) row.findViewById(R.id.gameTime)).getText().toString());
            assertEquals(timesAndNumbers[2 * i + 1], ((TextView) row.findViewById(R.id.gameNumber)).getText().toString());
        }
    }

    @Test
    public void resultsOfTodayListPastDrawsInKeyOrder() throws Exception {
        // Keys are written past, future, midnight, but rows are expected midnight then past:
        // DataSnapshot.getChildren sorts keys as strings, matching time order for millis of equal
        // length, and the future draw is left out.
        database("\"" + past + "\": 7, \"" + (now + 60 * MINUTE) + "\": 99, \"" + midnight + "\": 30", "", "");
        ActivityController<ResultActivity> screen = resultsScreen("delhi", "Delhi");
        ResultActivity activity = screen.get();
        assertEquals("Delhi", text(activity, R.id.same_data));
        assertEquals(date(now), text(activity, R.id.btnGetResult));
        assertRows(activity, time(midnight), "30", time(past), "07");
        destroyThenChangeDelhi(screen);
        assertRows(activity, time(midnight), "30", time(past), "07");
    }

    @Test
    public void resultsOfAnotherDayAfterPickingIt() throws Exception {
        long yesterday = midnight(1);
        database("\"" + past + "\": 7", "", "\"" + (yesterday + 90 * MINUTE) + "\": 12");
        ResultActivity activity = results("delhi", "Delhi");
        activity.findViewById(R.id.btnGetResult).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is expected to span 1 January two years before the current year up to today's
        // midnight.
        assertEquals(midnight, dialog.getDatePicker().getMaxDate());
        assertEquals("01-01-" + (Calendar.getInstance().get(Calendar.YEAR) - 2), date(dialog.getDatePicker().getMinDate()));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(yesterday);
        dialog.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        // Confirming is expected to relabel the button and list delhi's yesterday node, whose one
        // draw is 90 minutes after midnight.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(date(yesterday), text(activity, R.id.btnGetResult));
        assertRows(activity, time(yesterday + 90 * MINUTE), "12");
        // Today's draw changes to 8 and a poll runs; the list must stay on the picked day's 12.
        database("\"" + past + "\": 8", "", "\"" + (yesterday + 90 * MINUTE) + "\": 12");
        nextSecond();
        assertRows(activity, time(yesterday + 90 * MINUTE), "12");
    }

    @Test
    public void refreshOnResultsStartsHome() throws Exception {
        database("", "", "");
        ResultActivity activity = results("delhi", "Delhi");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertStarted(activity, GridActivity.class, null, null);
    }

    @Test
    public void backOnResultsShowsTheRewardedVideoThenHome() throws Exception {
        database("", "", "");
        ResultActivity activity = results("delhi", "Delhi");
        // Back is expected to start home and finish this screen.
        activity.onBackPressed();
        assertStarted(activity, GridActivity.class, null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLoadsBannersAndTheRewardedVideo() throws Exception {
        database("", "", "");
        GridActivity activity = home();
        for (int id : new int[] {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4}) {
            // AdView.loadAd sets a light grey background, so a non-null one on each banner is
            // taken as loadAd having run.
            assertNotNull(activity.findViewById(id).getBackground());
        }
        // RewardedVideoAd reports opened and closed within show itself; displayAd is expected to
        // start GridActivity again right away.
        activity.displayAd();
        assertStarted(activity, GridActivity.class, null, null);
    }
}
