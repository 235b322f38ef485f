/*
 * Shows the drivers' or constructors' championship standings for a chosen season in a list with a
 * header row. Two buttons switch between the tables, and a menu picks the season. runGetData
 * clears both lists and starts a thread running getData, which fetches and parses both tables in
 * one request. The UI thread then copies the results into drivers and constructors, and returnRes
 * hides the progress bar and calls checkMode. checkMode points items at the list for the current
 * mode and sets a fresh adapter, so changing the season reloads while switching mode only rebinds.
 */
package com.dravetor.gpresults;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends MyAppCompatActivity  {

	    DriverStandingsAdapter adapter;
	    ListView list;
	    ArrayList<DriverStandingsItem> items;
	    ArrayList<DriverStandingsItem> drivers;
	    ArrayList<DriverStandingsItem> constructors;	    	    
	    /**
	     * 0 shows drivers and 1 shows constructors; it is read from the launching Intent and
	     * changed by the two buttons.
	     */
	    int mode = 0;
	    /**
	     * -1 requests the current season; any other value is a year.
	     */
	    int season = -1;
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.setContentView(R.layout.activity_main);
	        super.onCreate(savedInstanceState);
	        setSeason();
	        loadAd(R.id.adView);
	        
	        items = new ArrayList<> ();
	        drivers = new ArrayList<> ();
	        constructors = new ArrayList<> ();
	        
            // Bound to drivers at first; checkMode replaces this adapter once data arrives.
            adapter = new DriverStandingsAdapter(MainActivity.this, drivers, mode);
	        list = (ListView)findViewById(R.id.list);
	        list.setAdapter(adapter);
	        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);	        		
	        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header_item, list,false);
	        ((TextView)header.findViewById(R.id.tvPosition)).setTypeface(AppGPResults.font);
	        ((TextView)header.findViewById(R.id.tvDriverName)).setTypeface(AppGPResults.font);
	        ((TextView)header.findViewById(R.id.tvPoints)).setTypeface(AppGPResults.font);
	        header.setBackgroundColor(Color.LTGRAY);
	        list.addHeaderView(header);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long id) {
					// position 0 is the header row; only drivers open a profile
					if (position>0 && mode==0) {
						Intent intent = new Intent(MainActivity.this, DriverProfile.class);
						// items is the list checkMode last chose, which with mode 0 is drivers;
						// the header offset means position 1 opens the first driver.
						intent.putExtra("driverId", items.get(position-1).getDriverId());
						intent.putExtra("driverName", items.get(position-1).getName());
						intent.putExtra("driverCode", items.get(position-1).getDriverCode());
						intent.putExtra("driverPoints", items.get(position-1).getPoints());
						intent.putExtra("driverPosition", items.get(position-1).getPosition());
						intent.putExtra("driverTeam", items.get(position-1).getTeamName());
						startActivity(intent);
					}
					
				}
			});
	        
	        // Read after the listeners are set but before the first load, so the checkMode call
	        // after loading shows the table requested by the Intent.
	        mode = getIntent().getIntExtra("mode", 0);
	        
	        ((Button) findViewById(R.id.btnDrivers)).setTypeface(AppGPResults.font);
	        ((Button) findViewById(R.id.btnConstructors)).setTypeface(AppGPResults.font);
	        ((Button) findViewById(R.id.btnDrivers)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{	
					mode = 0;
					checkMode();
				}
			});
	        ((Button) findViewById(R.id.btnConstructors)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{			
					mode = 1;	
					checkMode();
				}
			});	        
	        
	        runGetData();
	        
	        
	    }
	    
	    private void setSeason()
	    {		
		    // The title shows "Current" for -1 and the year otherwise.
		    setTitle(getString(R.string.season) + ": " + (season==-1?"Current":Integer.toString(season)));
	    }
	    
	    private void runGetData()
	    {
	    	// Clearing first empties the list on screen while the new season loads.
	    	drivers.clear();
	    	constructors.clear();
	    	adapter.notifyDataSetChanged();
			Runnable r = new Runnable() {					
				@Override
				public void run() 
				{
					getData();
				}
			};
			new Thread(r).start();
			// The progress bar stays until returnRes hides it after the data is applied.
			showProgressBar();			
	    }
	    
	    /**
	     * Runs on a background thread and fills its own lists, which the UI thread puts in drivers and
	     * constructors unless another season was picked meanwhile.
	     */
	    private void getData()
	    {
	    	try {				
				// Captures the season before the request so the reply can be matched against the
				// season selected when it arrives; for example, picking 2012 and then 2015
				// discards the 2012 reply.
				final int requested = season;
				final ArrayList<DriverStandingsItem> loadedDrivers = new ArrayList<>(), loadedConstructors = new ArrayList<>();
				JSONParser jParser = new JSONParser();      
		        HashMap<String,String> hm = new HashMap<>();
		        hm.put("season", Integer.toString(requested));	        	        

		        JSONObject json = jParser.makeHttpRequest("http://f1-data.example/standings.php", "GET",hm);

                JSONArray resultD = json.getJSONArray("drivers");
                JSONArray resultC = json.getJSONArray("constructors");
                
                for (int i = 0; i < resultD.length(); i++) 
                { 
                    JSONObject standing = resultD.getJSONObject(i);
                    JSONObject driver = standing.getJSONObject("Driver");
                    // A driver with an empty Constructors array gets an empty team name and id;
                    // otherwise the first constructor is used.
                    JSONObject constructor = standing.getJSONArray("Constructors").length()>0? standing.getJSONArray("Constructors").getJSONObject(0):null;                    
                    String teamName = "", teamId = "";
                    teamName = constructor!=null?constructor.getString("name"):""; 
                    teamId = constructor!=null?constructor.getString("constructorId"):""; 
                    int permanentNumber = 0;
                    // permanentNumber is optional in the reply and defaults to 0 when absent.
                    if (driver.has("permanentNumber")) permanentNumber = driver.getInt("permanentNumber");
                    // The display name joins givenName and familyName with a space; nationality
                    // fills two constructor arguments.
                    loadedDrivers.add(new DriverStandingsItem(driver.getString("driverId"), driver.getString("code"), driver.getString("givenName") + " " + driver.getString("familyName"), driver.getString("nationality"), driver.getString("nationality"), permanentNumber, standing.getInt("position"), standing.getDouble("points"), teamName, teamId));
                } 
                
                for (int i = 0; i < resultC.length(); i++) 
                { 
                    JSONObject standing = resultC.getJSONObject(i);
                    JSONObject constructor = standing.getJSONObject("Constructor");
                    String teamName = "", teamId = "", country = "";
                    teamName = constructor!=null?constructor.getString("name"):""; 
                    teamId = constructor!=null?constructor.getString("constructorId"):""; 
                    country = constructor!=null?constructor.getString("nationality"):""; 

                    // Constructor rows reuse DriverStandingsItem with an empty driver id, number
                    // 0, and the constructor id in both id slots.
                    loadedConstructors.add(new DriverStandingsItem("", teamId, teamName, country, country, 0, standing.getInt("position"), standing.getDouble("points"), "", teamId));
                } 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A reply for a season no longer selected is dropped, leaving the newer
						// load to fill the lists.
						if (requested != season)
							return;
						drivers.clear();
						drivers.addAll(loadedDrivers);
						constructors.clear();
						constructors.addAll(loadedConstructors);
						returnRes.run();
					}
				});
			} catch (Exception e) {
				showError(e);
			}	    	    
	    }
	    
	    Runnable returnRes = new Runnable() {	
			
			@Override
			public void run() {	
				hideProgresBar();	
				checkMode();
			}
		};
		
		Runnable returnError = new Runnable() {	
			
			@Override
			public void run() {	
			}
		};
		
		/**
		 * Builds a new adapter on each switch because the mode is passed to its constructor.
		 */
		private void checkMode()
		{
			if (mode==0) {
				items = drivers;			
			}
			else {
				items = constructors;
			}
			adapter = new DriverStandingsAdapter(MainActivity.this, items, mode);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_standings, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
            // Each year item sets season to that year; any other item leaves season unchanged but
            // still reloads below.
            switch (item.getItemId()) {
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
                default:
                    break;
            }
	    	// The title updates and the data reloads after every menu selection.
	    	setSeason();
	    	runGetData();

	        return super.onOptionsItemSelected(item);
	    }
	
}
