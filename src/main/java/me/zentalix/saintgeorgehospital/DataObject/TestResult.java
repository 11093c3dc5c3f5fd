/*
 * Holds one result row as three strings; result and referenceRange stay text, so nothing here
 * parses units or compares a result against its range.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * One result row of a lab test.
 */
public class TestResult {
    String name;
    String result;
    String referenceRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReferenceRange() {
        return referenceRange;
    }

    public void setReferenceRange(String referenceRange) {
        this.referenceRange = referenceRange;
    }
}
