/*
 * Shows the drivers' championship table for one season in a list with a header row, fetching it
 * over HTTP on a background thread. onCreate builds the list and header and starts the first
 * fetch. The options menu changes the season, which retitles the screen and fetches again. getData
 * parses the JSON reply into its own list and posts it to the UI thread, where it replaces items
 * and returnRes rebinds the list. Tapping a driver row opens DriverProfile with that driver's
 * details and the season.
 */
package com.dravetor.gpresults;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Drivers extends MyAppCompatActivity {

    DriverStandingsAdapter adapter;
    ListView list;
    /**
     * items is the list the adapter shows; it is changed only on the UI thread, in runGetData and
     * in the runnable that getData posts with runOnUiThread.
     */
    ArrayList<DriverStandingsItem> items;
    /**
     * season is -1 for the current season, otherwise the year; it is sent to the server as is and
     * checked again in getData to drop stale replies.
     */
    int mode = 0, season = -1;

    /**
     * Run on the UI thread once items has been filled from the fetch. It hides the progress bar and
     * rebinds the list, which must happen on the UI thread.
     */
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            hideProgresBar();
            checkMode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_drivers);
        super.onCreate(savedInstanceState);

        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        setSeason();
        loadAd(R.id.adView);


        items = new ArrayList<>();
        adapter = new DriverStandingsAdapter(this, items, 0);

        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header row
                if (i > 0) {
                    Intent intent = new Intent(Drivers.this, DriverProfile.class);
                    // The header shifts positions by one, so position 1 opens items[0] and
                    // position n opens items[n-1].
                    intent.putExtra("driverId", items.get(i - 1).getDriverId());
                    intent.putExtra("driverName", items.get(i - 1).getName());
                    intent.putExtra("driverCode", items.get(i - 1).getDriverCode());
                    intent.putExtra("driverPoints", items.get(i - 1).getPoints());
                    intent.putExtra("driverPosition", items.get(i - 1).getPosition());
                    intent.putExtra("driverTeam", items.get(i - 1).getTeamName());
                    intent.putExtra("season", season);
                    startActivity(intent);
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflating with the list as parent but not attaching gives the header the list's layout
        // params; addHeaderView below then inserts it as row 0, ahead of every driver row.
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.header_drivers, list, false);
        TextView tv = (TextView) group.findViewById(R.id.tvDriverName);
        tv.setTypeface(AppGPResults.font);
        group.setBackgroundColor(Color.LTGRAY);
        list.addHeaderView(group);

        runGetData();
    }

    private void setSeason() {
        // Shows the season string, a colon and either "Current" for -1 or the year, e.g. ": 2014".
        setTitle(getString(R.string.season) + ": " + (season == -1 ? "Current" : Integer.toString(season)));
    }

    private void runGetData() {

        // Emptying items first removes the previous season's rows while the new fetch runs.
        items.clear();
        adapter.notifyDataSetChanged();

        Runnable runnable = new Runnable() {
            public void run() {
                getData();
            }
        };
        // The network call runs off the UI thread, and its results come back through runOnUiThread
        // in getData.
        new Thread(runnable).start();

        showProgressBar();
    }

    /**
     * Runs on a background thread and fills its own list, which the UI thread puts in items unless
     * another season was picked meanwhile. Any failure, whether network, parse or a missing key,
     * goes to showError, and returnRes is then not posted.
     */
    private void getData() {

        try {
            // The season is read once, so the request and the later staleness check use the same
            // value even if the menu changes season meanwhile.
            final int requested = season;
            final ArrayList<DriverStandingsItem> loaded = new ArrayList<>();
            HashMap<String, String> params = new HashMap<>();
            // The current season is sent as "-1".
            params.put("season", Integer.toString(requested));
            JSONParser parser = new JSONParser();

            JSONObject object = parser.makeHttpRequest("http://api.racedata.example/standings.php", "GET", params);

            JSONArray driverStandings = object.getJSONArray("drivers");
            JSONArray constructorStandings = object.getJSONArray("constructors");

            for (int i = 0; i < driverStandings.length(); i++) {
                JSONObject driver, driverJSON;
                driver = driverStandings.getJSONObject(i);
                driverJSON = driver.getJSONObject("Driver");

                JSONObject constructor = null;
                JSONArray constructors = driver.getJSONArray("Constructors");
                String team = "", teamId = "";
                // Only the first constructor entry is used; with an empty array, team and teamId
                // stay empty strings.
                if (constructors.length() > 0) {
                    constructor = driver.getJSONArray("Constructors").getJSONObject(0);
                    team = constructor != null ? constructor.getString("name") : "";
                    teamId = constructor != null ? constructor.getString("constructorId") : "";
                }

                // Drivers without permanentNumber get 0.
                int permanentNumber = 0;
                if (driverJSON.has("permanentNumber"))
                    permanentNumber = driverJSON.getInt("permanentNumber");
                // The name is givenName and familyName joined by a space; any other missing key
                // throws, so the whole fetch goes to showError and none of its rows are shown.
                loaded.add(new DriverStandingsItem(driverJSON.getString("driverId"),
                        driverJSON.getString("code"),
                        driverJSON.getString("givenName") + " " + driverJSON.getString("familyName"),
                        driverJSON.getString("code"),
                        driverJSON.getString("nationality"),
                        permanentNumber,
                        driver.getInt("position"),
                        driver.getDouble("points"),
                        team, teamId));
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: choosing 2012 and then 2015 before the 2012 reply arrives makes
                    // requested 2012 differ from season 2015, so the 2012 rows are dropped and
                    // only the 2015 fetch fills the list.
                    if (requested != season)
                        return;
                    items.clear();
                    items.addAll(loaded);
                    returnRes.run();
                }
            });

        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * Builds a fresh adapter over the same items list and sets it on the list, so the rows match
     * items after it has been refilled.
     */
    private void checkMode() {
        adapter = new DriverStandingsAdapter(this, items, 0);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_standings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Each case only sets season; an id that matches no case keeps the old season, and the
            // reload below still runs.
            case R.id.action_current:
                season = -1;
                break;
            case R.id.action_2009:
                season = 2009;
                break;
            case R.id.action_2010:
                season = 2010;
                break;
            case R.id.action_2011:
                season = 2011;
                break;
            case R.id.action_2012:
                season = 2012;
                break;
            case R.id.action_2013:
                season = 2013;
                break;
            case R.id.action_2014:
                season = 2014;
                break;
            case R.id.action_2015:
                season = 2015;
                break;
            case R.id.action_2016:
                season = 2016;
                break;
            case R.id.action_2017:
                season = 2017;
                break;
            case R.id.action_2018:
                season = 2018;
                break;
            case R.id.action_2019:
                season = 2019;
                break;
        }

        // The title is set first, then the data is fetched again; the fetch reads season, so
        // season must be set before runGetData.
        setSeason();
        runGetData();
        return super.onOptionsItemSelected(item);
    }
}
