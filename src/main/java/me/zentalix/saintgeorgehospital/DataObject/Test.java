/*
 * Holds one listed lab test as a mutable bean; date is kept as the raw string it was given, with
 * no parsing or format check, and unset values stay null, with id 0.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A patient's lab test as listed by the tests call.
 */
public class Test {
    int id;
    String sampleType;
    String description;
    String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
