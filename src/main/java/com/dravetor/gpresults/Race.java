/*
 * Describes one race weekend: season, round, name, the dates of the race, three practices and
 * qualifying, the circuit, and a list of tyres. Everything but the tyres is fixed by the
 * constructor.
 */
package com.dravetor.gpresults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Race implements Serializable {
    private int season;
    private int round;
    private String raceName;
    private Date raceDate;
    private Date firstPracticeDate;
    private Date secondPracticeDate;
    private Date thirdPracticeDate;
    private Date qualifyingDate;
    private Circuit circuit;
    /**
     * Starts empty, so getTyres returns a list even if setTyres is never called.
     */
    private ArrayList<Tyre> tyres = new ArrayList<>();

    public Race(int season, int round, String raceName, Date raceDate, Date firstPracticeDate, Date secondPracticeDate, Date thirdPracticeDate, Date qualifyingDate, Circuit circuit) {
        this.season = season;
        this.round = round;
        this.raceName = raceName;
        this.raceDate = raceDate;
        this.firstPracticeDate = firstPracticeDate;
        this.secondPracticeDate = secondPracticeDate;
        this.thirdPracticeDate = thirdPracticeDate;
        this.qualifyingDate = qualifyingDate;
        this.circuit = circuit;
    }

    public int getSeason() {
        return season;
    }

    public int getRound() {
        return round;
    }

    public String getRaceName() {
        return raceName;
    }

    public Date getRaceDate() {
        return raceDate;
    }

    public Circuit getCircuit() {
        return circuit;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this race.
     */
    public ArrayList<Tyre> getTyres() {
        return tyres;
    }

    /**
     * Keeps the given list by reference; Tyre is Serializable, so a race with tyres can still be
     * serialized as long as its circuit can.
     */
    public void setTyres(ArrayList<Tyre> tyres) {
        this.tyres = tyres;
    }
}
