/*
 * Checks row binding of two list adapters under Robolectric: a driver row shows name, country and
 * number, and a race row shows points as a whole number when whole and with two decimals
 * otherwise.
 */
package com.dravetor.gpresults;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void driversAdapterBindsNameCountryAndNumber() {
        // A null convertView makes getView inflate a fresh row; the country is expected in
        // tvTeamName.
        View row = new DriversAdapter(context, new ArrayList<>(Arrays.asList(new Driver("Liam Brennan", "Ireland", 7, "BRE"))))
                .getView(0, null, new FrameLayout(context));
        assertEquals("Liam Brennan", ServerTestBase.text(row, R.id.tvDriverName));
        assertEquals("Ireland", ServerTestBase.text(row, R.id.tvTeamName));
        assertEquals("7", ServerTestBase.text(row, R.id.tvDriverNumber));
    }

    @Test
    public void racePointsShowWholeOrWithTwoDecimals() {
        // Two rows, one whole and one fractional, so both ways of formatting points are checked
        // with one adapter.
        DriverRacesAdapter adapter = new DriverRacesAdapter(context, new ArrayList<>(Arrays.asList(
                new DriverRaceResult(1, "Australian Grand Prix", 1, 25, "Finished", 2),
                new DriverRaceResult(2, "Spanish Grand Prix", 6, 4.5, "Finished", 7))));
        assertEquals("25", ServerTestBase.text(adapter.getView(0, null, new FrameLayout(context)), R.id.tvPoints));
        assertEquals("4.50", ServerTestBase.text(adapter.getView(1, null, new FrameLayout(context)), R.id.tvPoints));
    }
}
