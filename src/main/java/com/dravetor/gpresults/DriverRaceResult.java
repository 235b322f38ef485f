/*
 * Records one race of a driver's season: round, race name, finishing position, points, status and
 * grid slot, all set in the constructor with no setters. Points are a double so half points fit;
 * AdaptersTest expects a row to show 25 as "25" and 4.5 as "4.50".
 */
package com.dravetor.gpresults;

public class DriverRaceResult {
    private int round;
    private String raceName;
    private int position;
    private double points;
    private String status;
    private int grid;

    public DriverRaceResult(int round, String raceName, int position, double points, String status, int grid) {
        this.round = round;
        this.raceName = raceName;
        this.position = position;
        this.points = points;
        this.status = status;
        this.grid = grid;
    }

    public int getRound() {
        return round;
    }

    public String getRaceName() {
        return raceName;
    }

    public int getPosition() {
        return position;
    }

    public double getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public int getGrid() {
        return grid;
    }
}
