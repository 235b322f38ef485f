/*
 * Robolectric tests for the standings screens, run against the data server that ServerTestBase
 * starts before each test. Each test opens a screen and waits until the list shows an expected
 * value, because rows arrive from HTTP loads. It then checks the title, the row count, row texts
 * or the intent a row click starts. One test holds the server's answers to check what happens when
 * seasons are switched quickly. Another rewrites the served data to check fractional points.
 */
package com.dravetor.gpresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StandingsTest extends ServerTestBase {

    /** Waits until the first row below the header shows the text in the view with that id. */
    private static void waitForFirstRow(final ListView list, final int id, final String expected) throws Exception {
        // Child 0 is the header, so at least two children are needed. Matching the text, not just
        // the count, keeps the wait going while an earlier season's rows are still shown.
        waitFor(() -> list.getChildCount() > 1 && text(list.getChildAt(1), id).equals(expected));
    }

    private static Intent clickRow(Activity activity, ListView list, int position) {
        // getChildAt counts visible children, so the index equals the adapter position only while
        // the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, 0);
        // The result is null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void constructorsModeThenDriversAndSeasons() throws Exception {
        // Mode 1 opens the list on constructors, so the first row's name view holds a team name.
        MainActivity standings = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mode", 1)).setup().get();
        ListView list = standings.findViewById(R.id.list);
        waitForFirstRow(list, R.id.tvDriverName, "Vortex Racing");
        assertEquals("Season: Current", standings.getTitle().toString());
        // The count includes the header row at position 0.
        assertEquals(4, list.getCount());
        // Constructor rows open nothing.
        assertNull(clickRow(standings, list, 1));

        standings.findViewById(R.id.btnDrivers).performClick();
        waitForFirstRow(list, R.id.tvDriverName, "Marco Alvarez");
        assertEquals("68", text(list.getChildAt(1), R.id.tvPoints));
        assertEquals("Falco", text(list.getChildAt(1), R.id.tvTeamName));
        Intent intent = clickRow(standings, list, 2);
        // Position 2 is the second driver below the header.
        assertEquals(DriverProfile.class.getName(), intent.getComponent().getClassName());
        assertEquals("brennan", intent.getStringExtra("driverId"));
        assertEquals(52, intent.getDoubleExtra("driverPoints", 0), 0);

        shadowOf(standings).clickMenuItem(R.id.action_2019);
        // The title changes as soon as the menu item is clicked, before the new rows load, so it
        // is checked without waiting.
        assertEquals("Season: 2019", standings.getTitle().toString());
        waitForFirstRow(list, R.id.tvPoints, "43");
        assertEquals("Marco Alvarez", text(list.getChildAt(1), R.id.tvDriverName));
        assertEquals("40", text(list.getChildAt(2), R.id.tvPoints));
    }

    @Test
    public void secondSeasonPickedWhileLoadingReplacesTheRows() throws Exception {
        // Runs the same scenario on both screens that show driver standings.
        for (MyAppCompatActivity screen : new MyAppCompatActivity[]{Robolectric.setupActivity(Drivers.class),
                Robolectric.setupActivity(MainActivity.class)}) {
            ListView list = screen.findViewById(R.id.list);
            waitForFirstRow(list, R.id.tvPoints, "68");
            // The 2019 load is held while the current season is picked, so both answers arrive
            // together after release.
            server.hold();
            shadowOf(screen).clickMenuItem(R.id.action_2019);
            shadowOf(screen).clickMenuItem(R.id.action_current);
            server.release();
            waitFor(() -> !screen.progressDialog.isShowing());
            // Gives the later answer time to show; 6 rows led by 68 means the last picked season
            // won, not 2019, which leads with 43.
            settle(500);
            assertEquals(6, list.getCount());
            assertEquals("68", text(list.getChildAt(1), R.id.tvPoints));
        }
    }

    @Test
    public void halfPointsKeepTheirFraction() throws Exception {
        JSONObject data = data();
        // Halves the points of one race; the leader's 68 becoming 55.5 means they won it (68 −
        // 25/2).
        data.getJSONArray("seasons").getJSONObject(1).getJSONArray("races").getJSONObject(2).put("halfPoints", true);
        restartWith(data);
        waitForFirstRow(Robolectric.setupActivity(Drivers.class).findViewById(R.id.list), R.id.tvPoints, "55.5");
        ListView constructors = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("mode", 1)).setup().get()
                .findViewById(R.id.list);
        waitForFirstRow(constructors, R.id.tvDriverName, "Vortex Racing");
        assertEquals("63.5", text(constructors.getChildAt(2), R.id.tvPoints));
        // Home's top-three list has no header, so its leader is child 0.
        assertEquals("55.5", text(startRaces().appHomeFragment.list.getChildAt(0), R.id.tvPoints));
    }

    @Test
    public void driversScreenOpensProfileForItsSeason() throws Exception {
        Drivers drivers = Robolectric.setupActivity(Drivers.class);
        ListView list = drivers.findViewById(R.id.list);
        waitForFirstRow(list, R.id.tvPoints, "68");
        assertEquals(6, list.getCount());

        shadowOf(drivers).clickMenuItem(R.id.action_2019);
        assertEquals("Season: 2019", drivers.getTitle().toString());
        waitForFirstRow(list, R.id.tvPoints, "43");
        Intent intent = clickRow(drivers, list, 3);
        assertEquals("castell", intent.getStringExtra("driverId"));
        // The profile gets the season picked in the menu, not the current one.
        assertEquals(2019, intent.getIntExtra("season", -1));
    }
}
