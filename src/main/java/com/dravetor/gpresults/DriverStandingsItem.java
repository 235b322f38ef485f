/*
 * Carries one line of the drivers' standings: the driver's id, code, name, country, nationality
 * and number, the championship position and points, and the team's name and code. All ten values
 * come only through the constructor, in the declared order, and are read through getters.
 */
package com.dravetor.gpresults;

import java.io.Serializable;

public class DriverStandingsItem implements Serializable {
    private String driverId;
    private String driverCode;
    private String name;
    private String countryName;
    private String nationality;
    private int permanentNumber;
    private int position;
    private double points;
    private String teamName;
    private String teamCode;

    /**
     * Several arguments are adjacent Strings, so swapping two of them, such as teamName and
     * teamCode, still compiles and only shows up as wrong text on screen.
     */
    public DriverStandingsItem(String driverId, String driverCode, String name, String countryName, String nationality, int permanentNumber, int position, double points, String teamName, String teamCode) {
        this.driverId = driverId;
        this.driverCode = driverCode;
        this.name = name;
        this.countryName = countryName;
        this.nationality = nationality;
        this.permanentNumber = permanentNumber;
        this.position = position;
        this.points = points;
        this.teamName = teamName;
        this.teamCode = teamCode;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public String getName() {
        return name;
    }

    public double getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamCode() {
        return teamCode;
    }
}
