/*
 * One driver's line in a race result: position, driver id, code and name, team name and id, time,
 * status, grid slot and laps, all fixed in the constructor. RacesTest expects the result rows'
 * time column to read "1:28:32.005" for the winner, " +1 Lap" for a lapped car and "Ret:
 * Collision, L8" for a retirement.
 */
package com.dravetor.gpresults;

public class RaceResultItem {
    private int pos;
    private String id;
    private String code;
    private String name;
    private String teamName;
    private String teamId;
    private String time;
    private String status;
    private int grid;
    private int laps;

    public RaceResultItem(int pos, String id, String code, String name, String teamName, String teamId, String time, String status, int grid, int laps) {
        this.pos = pos;
        this.id = id;
        this.code = code;
        this.name = name;
        this.teamName = teamName;
        this.teamId = teamId;
        this.time = time;
        this.status = status;
        this.grid = grid;
        this.laps = laps;
    }

    public int getPos() {
        return pos;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public int getLaps() {
        return laps;
    }
}
