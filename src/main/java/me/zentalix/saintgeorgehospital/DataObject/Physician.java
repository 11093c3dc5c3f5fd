/*
 * Holds one directory entry as plain fields filled in through setters, with no value checked or
 * converted.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A physician of the directory; hasWorkingHours is 1 when appointments can be requested.
 */
public class Physician {
    /**
     * For a physician appointment this is the id that Appointment carries with type 1.
     */
    int id;
    String name;
    String specialty;
    String position;
    String image;
    /**
     * Kept as an int flag, so a caller compares it with 1 rather than testing a boolean; it is 0
     * until set.
     */
    int hasWorkingHours;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getHasWorkingHours() {
        return hasWorkingHours;
    }

    public void setHasWorkingHours(int hasWorkingHours) {
        this.hasWorkingHours = hasWorkingHours;
    }
}
