package me.zentalix.saintgeorgehospital.DataObject;

/**
 * An employment status, as shown in a drop-down; the key that is sent is stored apart.
 */
public class EmployeeStatus {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
