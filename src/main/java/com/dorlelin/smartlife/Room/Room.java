/*
 * Holds one room as a numeric id, a display name and the id of its location kept as text. The
 * two-argument constructor fills name and location only, so id stays zero until setId assigns it.
 */
package com.dorlelin.smartlife.Room;

/**
 * A room of a location.
 */
public class Room {
    private int id;
    private String name;
    private String locationId;

    public Room() {
    }

    public Room(String name, String locationId) {
        this.name = name;
        this.locationId = locationId;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }
}
