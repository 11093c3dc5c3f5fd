/*
 * Holds one service as a mutable bean whose sub-services form a tree through servicesListing. That
 * list has no setter, so children are added through the reference that getServicesListing returns.
 */
package me.zentalix.saintgeorgehospital.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hospital service and its sub-services; it travels in a Bundle, so it and its list are
 * Serializable.
 */
public class Service implements Serializable {
    int id;
    String name, description, manager, image;
    /**
     * Created with each object, so it starts empty rather than null; serializing a Service also
     * writes every nested sub-service.
     */
    ArrayList<Service> servicesListing = new ArrayList<Service>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Service> getServicesListing() {
        return servicesListing;
    }
}
