/*
 * Holds one tyre's id, name, color and description, set in the constructor; it is Serializable so
 * a Race that lists tyres stays serializable.
 */
package com.dravetor.gpresults;

import java.io.Serializable;

public class Tyre implements Serializable {
    private String id;
    private String name;
    private String color;
    private String description;

    public Tyre(String id, String name, String color, String description) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
