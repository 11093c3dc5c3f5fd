/*
 * Holds one directory entry as a mutable bean: id, name and position can be read back, while
 * department and image can only be set through this class. Unset strings stay null and id stays 0.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A staff member of the directory.
 */
public class Staff {
    int id;
    String name;
    String position;
    String department;
    String image;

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
