package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A type of procedure, as shown in a drop-down.
 */
public class ProcedureType {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
