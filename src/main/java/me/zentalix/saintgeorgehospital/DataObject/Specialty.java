package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A medical specialty, as shown in a drop-down.
 */
public class Specialty {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
