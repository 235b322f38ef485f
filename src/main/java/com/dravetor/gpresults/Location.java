/*
 * Holds a place's coordinates, locality, country and flag string, all set in the constructor. It
 * is Serializable, so it can be written out along with other serializable model objects in a saved
 * Bundle.
 */
package com.dravetor.gpresults;

import java.io.Serializable;

public class Location implements Serializable {
    private double lat;
    private double lng;
    private String locality;
    private String country;
    private String flag;

    public Location(double lat, double lng, String locality, String country, String flag) {
        this.lat = lat;
        this.lng = lng;
        this.locality = locality;
        this.country = country;
        this.flag = flag;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }
}
