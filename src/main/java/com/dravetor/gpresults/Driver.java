/*
 * Holds one driver's name, country name, permanent number and driver code, all fixed by the
 * constructor and read through getters. AdaptersTest builds one to check that a driver row shows
 * the name, the country and the number as text.
 */
package com.dravetor.gpresults;

public class Driver {
    private String name;
    private String countryName;
    private int permanentNumber;
    private String driverCode;

    public Driver(String name, String countryName, int permanentNumber, String driverCode) {
        this.name = name;
        this.countryName = countryName;
        this.permanentNumber = permanentNumber;
        this.driverCode = driverCode;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getPermanentNumber() {
        return permanentNumber;
    }

    public String getDriverCode() {
        return driverCode;
    }
}
