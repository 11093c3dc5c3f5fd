/*
 * Holds one public insurance entry as a mutable bean of labels and numbers. field1 to field3 are
 * three separate label slots and fieldNumber is set on its own, so nothing keeps that count in
 * step with how many slots hold text; callers must set both.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A public insurance scheme: its label, the type sent to the server and the labels of its fields.
 */
public class PublicInsurance {
    String name;
    int id;
    String publicInsuranceType;
    String field1;
    String field2;
    String field3;
    /**
     * Defaults to 0 until set; the value is stored as given, with no range check.
     */
    int fieldNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPublicInsuranceType() {
        return publicInsuranceType;
    }

    public void setPublicInsuranceType(String publicInsuranceType) {
        this.publicInsuranceType = publicInsuranceType;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(int fieldNumber) {
        this.fieldNumber = fieldNumber;
    }
}
