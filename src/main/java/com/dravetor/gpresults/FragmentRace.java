/*
 * Shows one race's page: name, date, laps, circuit details, flag, circuit and track images, up to
 * three tyres, a live countdown when the race is still ahead, and a result list loaded from a web
 * service. newInstance puts the race in the argument bundle, and onCreateView reads it back, fills
 * the views, starts the countdown and calls getResult. getResult clears the shared items list and
 * starts a background thread running getData. getData parses rows into its own list and hands them
 * to the UI thread, which adds them to items and notifies the adapter. onDestroyView cancels the
 * countdown so it stops updating the clock view.
 */
package com.dravetor.gpresults;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRace extends MyFragment 
{
	int season = 0;
	/**
	 * Seconds left until the race start, set once from the race date and then lowered by one on
	 * each countdown tick.
	 */
	long seconds;
	TextView clock;
	CountDownTimer timer;
	private RaceResultAdapter adapter;
	ExpandableHeightListView list;	
	private ArrayList<RaceResultItem> items;
	/**
	 * Refreshes the list after rows have been added to items; getData's posted runnable calls it
	 * on the UI thread.
	 */
	Runnable returnRes = new Runnable() {	
		@Override
		public void run() {	
			if (items!=null) {
				adapter.notifyDataSetChanged();			
			}
		}
	};
	
	/**
	 * The race shown; onCreateView reloads it from the argument bundle, so it is set again after
	 * recreation.
	 */
	private Race race;
		
	/**
	 * The race goes in the argument bundle too, so a page that the system recreates gets it back.
	 */
	public static FragmentRace newInstance(Race r) {
		FragmentRace myFragment = new FragmentRace();
	    Bundle args = new Bundle();
	    myFragment.race = r;
	    args.putSerializable("race", r);
	    myFragment.setArguments(args);
	    return myFragment;
	}
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		View view;
		view =inflater.inflate(R.layout.race_layout,null);
		// Read from the bundle rather than from the field set in newInstance, because a fragment
		// the system recreates starts with that field empty.
		race = (Race) getArguments().getSerializable("race");
		setRetainInstance(true);
		// A failure anywhere below is logged to Crashlytics and the partly filled view is still
		// returned, so the page shows whatever was set before the error.
		try {

		clock = (TextView) view.findViewById(R.id.tvDate);
		clock.setTypeface(font);
        // Past races show their start in this fixed yyyy-MM-dd HH:mm form in GMT; Locale.US keeps
        // the digits the same on every device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		((TextView)view.findViewById(R.id.tvRaceName)).setText(String.format("%s ",race.getRaceName()));	
		
		((TextView)view.findViewById(R.id.tvLaps)).setText(String.format("%s " + getString(R.string.label_laps),Integer.toString(race.getCircuit().getLaps())));
		((TextView)view.findViewById(R.id.tvLaps)).setTypeface(font);
		
		((TextView)view.findViewById(R.id.tvRaceName)).setTypeface(fontbold);
		((TextView)view.findViewById(R.id.tvRaceResult)).setTypeface(fontbold);
		((TextView)view.findViewById(R.id.tvTyresAvailable)).setTypeface(fontbold);
		((TextView)view.findViewById(R.id.tvRaceDate)).setTypeface(fontbold);
		
		// The adapter wraps this same list, so rows that getData loads appear after a notify, with
		// no new adapter.
		items = new ArrayList<>();
		adapter = new RaceResultAdapter(getActivity(), items);	
		list = (ExpandableHeightListView) view.findViewById(R.id.list);
		list.setExpanded(true);
		list.setAdapter(adapter);
		// Inflated against the list with attachToRoot false, so it gets list layout params without
		// being added twice before addHeaderView.
		ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.header_race_result, list,false);
		((TextView)header.findViewById(R.id.tvDriverName)).setTypeface(AppGPResults.font);
		((TextView)header.findViewById(R.id.tvDriverNumber)).setTypeface(AppGPResults.font);
		((TextView)header.findViewById(R.id.tvTime)).setTypeface(AppGPResults.font);
		header.setBackgroundColor(Color.LTGRAY);
		list.addHeaderView(header);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position 0 is the header row
				if (position>0) {
					Intent intent = new Intent(getActivity(), DriverProfile.class);
					// The header shifts every row by one, so tapping position 3 opens the driver
					// at items index 2.
					intent.putExtra("driverId", items.get(position-1).getId());
					intent.putExtra("driverName", items.get(position-1).getName());
					intent.putExtra("driverCode", items.get(position-1).getCode());
					intent.putExtra("driverPoints", items.get(position-1).getPos());
					intent.putExtra("driverPosition", items.get(position-1).getPos());
					intent.putExtra("driverTeam", items.get(position-1).getTeamName());
					intent.putExtra("season", -1);
					startActivity(intent);
				}
				
			}
		});

		// The visible race date uses the device's own time zone, unlike the GMT clock text shown
		// for past races.
		SimpleDateFormat sdfr = new SimpleDateFormat("E dd, MMM yyyy hh:mm a");
		sdfr.setTimeZone(TimeZone.getDefault());
		((TextView)view.findViewById(R.id.tvRaceDate)).setText(sdfr.format(race.getRaceDate()));	
		// A start already in the past gets a fixed date in the clock; a future start gets the
		// countdown instead.
		if (race.getRaceDate().getTime()<System.currentTimeMillis()) {
			clock.setText(sdf.format(race.getRaceDate()));
		} else 
		{
			// Whole seconds to the start; for example, 90,061,500 ms ahead gives 90,061 s.
			seconds = (race.getRaceDate().getTime() - System.currentTimeMillis())/1000;

			// Counts down to the race start once per second, until the view is destroyed
			timer = new CountDownTimer(seconds*1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {				
			    	
					// Keeps its own count in the field instead of reading millisUntilFinished, one
					// second per tick.
					seconds--;		        
			        // Splits seconds into days, hours, minutes and seconds; for example, 90,061 s
			        // gives 1 day with 3,661 s left, then 1 hour with 61 s left, then 1 minute and
			        // 1 s, shown as "01 Days 01:01:01".
			        long days = seconds/(24 * 60 * 60);
			        long leftSecondsD = seconds % (24 * 60 * 60);
			        long hours =  leftSecondsD /(60 * 60);
			        long leftSecondsH = leftSecondsD % (60 * 60);
			        long minutes = leftSecondsH / 60;
			        long secs = leftSecondsH % 60; 
			        // At zero or below, the clock keeps its last text.
			        if (seconds>0) 		        		        
			        clock.setText(String.format("%02d Days %02d:%02d:%02d", days,hours,minutes,secs));
				}

				@Override
				public void onFinish() {
				}
	        }.start();								
		}
		// Errors in circuit, location, image or tyre data are only printed, so getResult below
		// still runs and the results load.
		try {
			((TextView)view.findViewById(R.id.tvLocation)).setText(race.getCircuit().getLocation().getLocality() + ", " + race.getCircuit().getLocation().getCountry());
			((TextView)view.findViewById(R.id.tvLocation)).setTypeface(AppGPResults.font);
			((TextView)view.findViewById(R.id.tvCircuit)).setText(race.getCircuit().getCircuitName());
			((TextView)view.findViewById(R.id.tvCircuit)).setTypeface(font);
			
			((TextView)view.findViewById(R.id.tvLapRecord)).setText(String.format(getString(R.string.label_lap_record) + ": %s | %s", race.getCircuit().getRecord(),race.getCircuit().getRecordman()));
			((TextView)view.findViewById(R.id.tvLapRecord)).setTypeface(font);
			// Divides by 1.609344 km per mile; for example, 5.303 km shows as 3.295 Mi.
			double km = race.getCircuit().getLength(), miles;
				miles = km / 1.609344;
			((TextView)view.findViewById(R.id.tvLength)).setText(String.format(getString(R.string.label_track_lenght) + ": %.3f Km | %.3f Mi" , km, miles));
			((TextView)view.findViewById(R.id.tvLength)).setTypeface(font);
			
			ImageView ivTyre1,ivTyre2,ivTyre3;
			ivTyre1 = (ImageView) view.findViewById(R.id.ivTyre1);
			ivTyre2 = (ImageView) view.findViewById(R.id.ivTyre2);
			ivTyre3 = (ImageView) view.findViewById(R.id.ivTyre3);
			
			imageLoader.DisplayImage("http://f1-data.example/countries/"+ race.getCircuit().getLocation().getFlag() + ".png",(MLRoundedImageView) view.findViewById(R.id.ivCountryFlag));
			imageLoader.DisplayImage("http://f1-data.example/circuits/"+ race.getCircuit().getCircuitId() + ".jpg",(ResizableImageView) view.findViewById(R.id.ivRaceImage));
			imageLoader.DisplayImage("http://f1-data.example/tracks/"+ race.getCircuit().getCircuitId() + ".png",(ImageView) view.findViewById(R.id.ivTrack));
			
			// Tyre 1 needs only a non-empty list, while tyres 2 and 3 each check the size first.
			// All three labels get the font whenever any tyre exists.
			if (race.getTyres().size()>0) {
				imageLoader.DisplayImage("http://f1-data.example/tyres/"+ race.getTyres().get(0).getId() + ".png", ivTyre1);
				if (race.getTyres().size()>1) imageLoader.DisplayImage("http://f1-data.example/tyres/"+ race.getTyres().get(1).getId() + ".png", ivTyre2);
				if (race.getTyres().size()>2) imageLoader.DisplayImage("http://f1-data.example/tyres/"+ race.getTyres().get(2).getId() + ".png", ivTyre3);
					
				((TextView)view.findViewById(R.id.tvTyre1)).setText(race.getTyres().get(0).getName());
				((TextView)view.findViewById(R.id.tvTyre1)).setTypeface(font);
				if (race.getTyres().size()>1) ((TextView)view.findViewById(R.id.tvTyre2)).setText(race.getTyres().get(1).getName());
				((TextView)view.findViewById(R.id.tvTyre2)).setTypeface(font);
				if (race.getTyres().size()>2) ((TextView)view.findViewById(R.id.tvTyre3)).setText(race.getTyres().get(2).getName());
				((TextView)view.findViewById(R.id.tvTyre3)).setTypeface(font);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Called last so the list, adapter and header exist before any rows come back.
		getResult();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
				
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is null for past races, which never start one.
		if (timer != null)
			timer.cancel();
	}
	
	/**
	 * The list is cleared on the UI thread, then a thread named "getdata" loads the rows, which the
	 * UI thread adds.
	 */
	private void getResult()
	{				
		// Cleared on the calling thread before the loader starts, so a reload shows no stale rows.
		items.clear();		
		Runnable r = new Runnable() {
			
			@Override
			public void run() 
			{
				getData();
			}
		};
		new Thread(r,"getdata").start();
	}
	
	/**
	 * Requests results by the race's season and round, and turns each entry of the "tabla" array
	 * into a RaceResultItem. A success value other than 1, or an empty array, posts an empty list.
	 * A network or parse exception goes to showError instead.
	 */
	private void getData()
	{
		try {
			// Rows are collected here, off the UI thread; items itself is changed only in the
			// runnable posted below.
			final ArrayList<RaceResultItem> loaded = new ArrayList<>();
			
			JSONParser jParser = new JSONParser();     
            HashMap<String,String> hm = new HashMap<>();
            hm.put("season", Integer.toString(race.getSeason())); 
            hm.put("raceid", Integer.toString(race.getRound())); 
	        
            JSONObject json = jParser.makeHttpRequest("http://f1-data.example/raceResult.php", "GET",hm);
            int success = json.getInt("success");
    		if (success == 1) 
			{
				JSONArray result; 
				result = json.getJSONArray("tabla");
     			if (result.length()!=0) {			
				
				for (int i = 0; i < result.length(); i++) 
                { 
    				JSONObject c = result.getJSONObject(i);      
                    loaded.add(new RaceResultItem(c.getInt("pos"), c.getString("id"), c.getString("code"), c.getString("name"), c.getString("teamname"), c.getString("teamid"), c.getString("time"), c.getString("status"), c.getInt("grid"), c.getInt("laps")));			
                }
    		}}
            // Skipped once the fragment has no activity, so rows that arrive after leaving the
            // page are dropped.
            if (getActivity()!=null) getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					items.addAll(loaded);
					returnRes.run();
				}
			});
		} catch (Exception e) {
			showError(e);
		}			
		
		
	}

}
