/*
 * Holds driver standings, constructor standings, one race and a streaming URL together in one
 * object. It is Serializable, so the whole set can be put in a Bundle or Intent as a single value.
 */
package com.dravetor.gpresults;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable 
{
	private ArrayList<DriverStandingsItem> drivers;	
	/**
	 * Constructor standings use the same DriverStandingsItem type as the drivers.
	 */
	private ArrayList<DriverStandingsItem> constructors;
	private Race race;
	private String streamingUrl;
	
	public HomeData(ArrayList<DriverStandingsItem> drivers, ArrayList<DriverStandingsItem> constructors, Race race, String streamingUrl) 
	{
		this.drivers = drivers;
		this.constructors = constructors;
		this.race = race;
		this.streamingUrl = streamingUrl;
	}
	public ArrayList<DriverStandingsItem> getDrivers() {
		return drivers;
	}
	public void setDrivers(ArrayList<DriverStandingsItem> drivers) {
		this.drivers = drivers;
	}
	public ArrayList<DriverStandingsItem> getConstructors() {
		return constructors;
	}
	public void setConstructors(ArrayList<DriverStandingsItem> constructors) {
		this.constructors = constructors;
	}
	public Race getRace() {
		return race;
	}
	public void setRace(Race race) {
		this.race = race;
	}
	public String getStreamingUrl() {
		return streamingUrl;
	}
	public void setStreamingUrl(String streamingUrl) {
		this.streamingUrl = streamingUrl;
	}
	
	
}
