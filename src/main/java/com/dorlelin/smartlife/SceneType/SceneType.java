package com.dorlelin.smartlife.SceneType;

/**
 * One entry of the scene icon catalog in StringHelper; iconName is a drawable id.
 */
public class SceneType {
    private String name;
    private int iconName;

    /**
     * Both fields are fixed here; there are no setters.
     */
    public SceneType(String name, int iconName) {
        this.name = name;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public int getIconName() {
        return iconName;
    }
}
