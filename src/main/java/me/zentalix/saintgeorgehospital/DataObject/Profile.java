/*
 * Holds one profile as a plain mutable bean: every field is a String with a setter and, for most
 * fields, a getter. Nothing is validated, trimmed or converted, so each value reads back exactly
 * as it was set, and a field that was never set stays null.
 */
package me.zentalix.saintgeorgehospital.DataObject;

/**
 * A staff member's or physician's profile; every value is text, working hours a JSON string.
 */
public class Profile {
    /**
     * Stored unparsed; reading the hours means parsing this string outside the class, and null
     * means no hours were ever set.
     */
    String workingHours;
    /**
     * Kept apart from subSpecialty; nothing here checks that the two agree or that either one is
     * set.
     */
    String speciality;
    String address;
    String sghEmail;
    /**
     * Mobile, fax, extension and the phone fields are text, so leading zeros, plus signs and
     * spaces survive exactly as given.
     */
    String mobile;
    String email;
    String fax;
    String extension;
    String gender;
    String position;
    String academicRank;
    /**
     * Stored as given; this class neither loads nor checks what the value points to.
     */
    String photo;
    String degree;
    String diplome;
    String fullName;
    String phoneSGH;
    /**
     * Free text: no list of allowed values is enforced, so any string, the empty one included, is
     * accepted.
     */
    String status;
    String subSpecialty;
    String phoneClinic;
    String department;

    public String getWorkingHours() {
        return workingHours;
    }

    /**
     * Each setter overwrites without any check, so passing null clears a value; each getter
     * returns the stored reference unchanged.
     */
    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSghEmail(String sghEmail) {
        this.sghEmail = sghEmail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAcademicRank() {
        return academicRank;
    }

    public void setAcademicRank(String academicRank) {
        this.academicRank = academicRank;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDiplome(String diplome) {
        this.diplome = diplome;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhoneSGH() {
        return phoneSGH;
    }

    public void setPhoneSGH(String phoneSGH) {
        this.phoneSGH = phoneSGH;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubSpecialty() {
        return subSpecialty;
    }

    public void setSubSpecialty(String subSpecialty) {
        this.subSpecialty = subSpecialty;
    }

    public String getPhoneClinic() {
        return phoneClinic;
    }

    public void setPhoneClinic(String phoneClinic) {
        this.phoneClinic = phoneClinic;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
