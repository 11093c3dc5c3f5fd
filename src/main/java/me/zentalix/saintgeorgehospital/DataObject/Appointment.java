/*
 * Holds one appointment request; as its fields are only ints and Strings and it is Serializable,
 * it can be serialized whole.
 */
package me.zentalix.saintgeorgehospital.DataObject;

import java.io.Serializable;

/**
 * An appointment request: type 0 is a service, 1 a physician; id is the service's or physician's id.
 */
public class Appointment implements Serializable {
    int type;
    int id;
    String serviceName;
    String serviceSection;
    /**
     * Three separate date choices kept as text; each is null until its setter runs, and no order
     * or format is checked.
     */
    String date1;
    String date2;
    String date3;

    public int getType() {
        return type;
    }

    /**
     * No check restricts type to 0 or 1; any int is stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceSection(String serviceSection) {
        this.serviceSection = serviceSection;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDate3() {
        return date3;
    }

    public void setDate3(String date3) {
        this.date3 = date3;
    }
}
