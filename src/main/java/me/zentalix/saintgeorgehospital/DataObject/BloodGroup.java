package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A blood group, as shown in a drop-down.
 */
public class BloodGroup {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
