/*
 * Drives the main Races screen against the test server: the home page's next race, countdown and
 * standings, the storage permission prompt, push token registration, the races tab and its pages,
 * a countdown stopping when its page is left, a restore through a Parcel, the videos tab, live TV
 * and a failed load. Loads run on background threads, so checks wait with waitFor or idle the main
 * looper.
 */
package com.dravetor.gpresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RacesTest extends ServerTestBase {

    @Test
    public void homeShowsNextRaceCountdownAndTopThree() throws Exception {
        View home = startRaces().appHomeFragment.getView();
        assertEquals("Abu Dhabi Grand Prix", text(home, R.id.tvRaceName));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The expected day count is computed the same way: milliseconds to the race start in GMT,
        // floored to whole days, clamped at 0 and zero-padded, so 3.5 days left shows "03".
        long millis = gmt.parse("2027-01-17 13:10").getTime() - System.currentTimeMillis();
        assertEquals(String.format("%02d", Math.max(0, millis / 86400000)), text(home, R.id.tvDays));
        // Each driver standings row contributes position, name, team and points, in that order.
        assertEquals(Arrays.asList("1", "Marco Alvarez", "Falco", "68", "2", "Liam Brennan", "Vortex Racing", "52",
                "3", "Erik Dorn", "Nordwind", "43"), texts(home.findViewById(R.id.list)));
        // The constructors table uses the same four fields per row, with an empty third one.
        assertEquals(Arrays.asList("1", "Vortex Racing", "", "92", "2", "Nordwind", "", "80", "3", "Falco", "", "68"),
                texts(home.findViewById(R.id.list2)));
        home.findViewById(R.id.btnTableConstructors).performClick();
        // The constructors button opens the table with "mode" 1; 0 is only the default read when
        // the extra is missing.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("mode", 0));
    }

    @Test
    public void refusedStorageLoadsNothing() throws Exception {
        Races races = Robolectric.setupActivity(Races.class);
        // With storage not granted, Races asks for WRITE_EXTERNAL_STORAGE when it starts.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(races).getLastRequestedPermission().requestedPermissions[0]);
        races.onRequestPermissionsResult(Races.REQUEST_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows this toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage"));
        // Registration is not held back by the refusal: the token still reaches the server.
        waitFor(() -> server.tokens().size() == 1);
        // No pages are loaded.
        assertNull(races.pager.getAdapter());
    }

    @Test
    public void tokenIsSentOnFirstStartOnly() throws Exception {
        startRaces();
        waitFor(() -> server.tokens().size() == 1);
        // The token sent equals the one stored under "FCMToken" in the app preferences.
        assertEquals(server.tokens().get(0), AppGPResults.preferences.getString("FCMToken", ""));
        startRaces();
        // Nothing signals that no second request will come, so a fixed pause gives any second
        // registration thread time to reach the server.
        Thread.sleep(300);
        assertEquals(1, server.tokens().size());
    }

    @Test
    public void racesTabOpensAtNextRaceWithResults() throws Exception {
        final Races races = startRaces();
        openRacesTab(races);
        FragmentRacesHome racesHome = races.racesHome;
        // The races pager has five tabs and opens at index 3, the race the home page calls next.
        assertEquals(5, racesHome.tabLayout2.getTabCount());
        assertEquals(3, racesHome.pager.getCurrentItem());
        assertEquals(3, racesHome.tabLayout2.getSelectedTabPosition());
        // page looks a race up by name among the pages currently built.
        View canada = page(racesHome, "Canadian");
        final ListView results = canada.findViewById(R.id.list);
        // Six result rows for that race.
        waitFor(() -> results.getChildCount() == 6);
        assertEquals("2026-10-25 18:10", text(canada, R.id.tvDate));
        assertEquals("Lac Bleu, Canada", text(canada, R.id.tvLocation));
        // Time column: a retirement shows "Ret: " with its status and laps, a lapped car " +1 Lap"
        // with a leading space, and the winner its race time.
        assertEquals("Ret: Collision, L8", text(results.getChildAt(5), R.id.tvTime));
        assertEquals(" +1 Lap", text(results.getChildAt(4), R.id.tvTime));
        assertEquals("1:28:32.005", text(results.getChildAt(1), R.id.tvTime));
        // Tapping the third result opens DriverProfile for that driver, id "dorn".
        results.performItemClick(results.getChildAt(2), 2, 0);
        Intent intent = shadowOf(races).getNextStartedActivity();
        assertEquals(DriverProfile.class.getName(), intent.getComponent().getClassName());
        assertEquals("dorn", intent.getStringExtra("driverId"));
    }

    /** Selects the Races tab and waits until its pager shows three race pages. */
    private static void openRacesTab(final Races races) throws Exception {
        races.tabLayout.getTabAt(1).select();
        // Three pager children means the current race page and its two neighbours are built.
        waitFor(() -> races.racesHome != null && races.racesHome.pager.getChildCount() == 3);
    }

    /** The view of the race page whose name starts so, or null. */
    private static View page(FragmentRacesHome racesHome, String raceName) {
        // Searches the child fragments attached to the races pager; a page not yet built is not
        // found.
        for (Fragment page : racesHome.getChildFragmentManager().getFragments())
            if (text(page.getView(), R.id.tvRaceName).startsWith(raceName))
                return page.getView();
        return null;
    }

    @Test
    public void leavingARaceStopsItsCountdown() throws Exception {
        final Races races = startRaces();
        openRacesTab(races);
        TextView clock = page(races.racesHome, "Abu Dhabi").findViewById(R.id.tvDate);
        // Jumping to the first race without animation moves far enough that the Abu Dhabi page is
        // no longer kept.
        races.racesHome.pager.setCurrentItem(0, false);
        // Runs the main-thread work queued by the page change.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = clock.getText().toString();
        // Advances the paused main looper by three seconds; a countdown still ticking would change
        // the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, clock.getText().toString());
    }

    @Test
    public void restoredProcessShowsHomeRacesAndVideos() throws Exception {
        // Granting storage up front lets the first activity load without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ActivityController<Races> before = Robolectric.buildActivity(Races.class).setup();
        waitFor(() -> before.get().appHomeFragment != null && before.get().appHomeFragment.list.getChildCount() == 3);
        openRacesTab(before.get());
        Bundle state = new Bundle();
        // Saves state and destroys the activity, as the system does before ending the process.
        before.pause().saveInstanceState(state).stop().destroy();
        // Through a parcel, as when the system restores a process that it stopped
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel serializes every Serializable in it, so a model class
        // that cannot be serialized fails here.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity built from the restored Bundle must bring back its home page, races tab
        // and videos fragment.
        final Races races = Robolectric.buildActivity(Races.class).setup(parcel.readBundle(Races.class.getClassLoader())).get();
        waitFor(() -> races.racesHome != null && races.racesHome.pager.getChildCount() == 3 && races.videosFragment != null);
        assertEquals("Abu Dhabi Grand Prix", text(races.appHomeFragment.getView(), R.id.tvRaceName));
        assertEquals(5, races.racesHome.tabLayout2.getTabCount());
        // Canada's page is found again with its location.
        assertEquals("Lac Bleu, Canada", text(page(races.racesHome, "Canadian"), R.id.tvLocation));
    }

    @Test
    public void videosTabShowsItsList() throws Exception {
        final Races races = startRaces();
        // Tab 2 is the videos tab.
        races.tabLayout.getTabAt(2).select();
        waitFor(() -> races.videosFragment != null && races.videosFragment.getView() != null);
        // Its root view is the list, backed by a NoticiasAdapter.
        assertTrue(((ListView) races.videosFragment.getView()).getAdapter() instanceof NoticiasAdapter);
    }

    @Test
    public void tvIconPlaysTheStream() throws Exception {
        // The TV icon on the home page starts an activity with the stream URL in "url".
        startRaces().appHomeFragment.ivTV.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://stream.gpresults.example/live.m3u8", intent.getStringExtra("url"));
        TV tv = Robolectric.buildActivity(TV.class, intent).setup().get();
        VideoView video = tv.findViewById(R.id.videoView);
        assertEquals("http://stream.gpresults.example/live.m3u8", shadowOf(video).getVideoURIString());
        // TV sets that URI on its VideoView and starts playing.
        assertTrue(video.isPlaying());
    }

    @Test
    public void tvIconHiddenWithoutStream() throws Exception {
        // Restarts the test server with no stream URL; the TV icon must then be GONE, not just
        // invisible.
        restartWith(data().put("streamingurl", ""));
        assertEquals(View.GONE, startRaces().appHomeFragment.ivTV.getVisibility());
    }

    @Test
    public void failedLoadShowsErrorAndHidesProgress() throws Exception {
        // With the server down, the load fails on a background thread.
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Races races = Robolectric.setupActivity(Races.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The data could not be loaded"));
        // showError hides the progress dialog before its toast, so the dialog must not stay on
        // screen.
        assertFalse(races.progressDialog.isShowing());
        // No pages are set after the failure.
        assertNull(races.pager.getAdapter());
    }
}
