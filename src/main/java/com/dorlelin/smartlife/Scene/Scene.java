/*
 * Holds one scene as five plain fields with getters and setters and no validation. The
 * four-argument constructor fills every field except id, which stays zero until setId assigns it.
 * The empty constructor leaves all fields at their defaults, so a reader can fill them one at a
 * time.
 */
package com.dorlelin.smartlife.Scene;

/**
 * A scene of a location; iconName is a drawable resource, favorite is "true" or "false".
 */
public class Scene {
    private int id;
    private String name;
    private int iconName;
    /**
     * Kept as text, so matching a favourite means comparing against a string rather than testing a
     * boolean.
     */
    private String favorite;
    private String locationId;

    public Scene() {
    }

    public Scene(String name, int iconName, String favorite, String locationId) {
        this.name = name;
        this.iconName = iconName;
        this.favorite = favorite;
        this.locationId = locationId;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconName() { return iconName; }
    public void setIconName(int iconName) { this.iconName = iconName; }
    public String getFavorite() { return favorite; }
    public void setFavorite(String favorite) { this.favorite = favorite; }
    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }
}
