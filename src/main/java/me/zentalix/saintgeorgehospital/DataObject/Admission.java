/*
 * Holds one admission request as flat String and File fields, read and written through plain
 * getters and setters. No method validates, trims or converts a value, so whatever a form step
 * stores is exactly what is read back for sending. The steps share one instance, so a later step
 * sees, and can overwrite, what an earlier one stored. Because every field is a String or a File,
 * the whole object can be serialized in one piece.
 */
package me.zentalix.saintgeorgehospital.DataObject;

import java.io.File;
import java.io.Serializable;

/**
 * The admission request that the five form steps fill in turn and DataManager sends. Text fields
 * start as "" because every one is sent, set or not; the documents stay null until attached.
 */
public class Admission implements Serializable {
    /**
     * Each "" default lasts only until a setter runs; a setter given null replaces it, and from
     * then on the matching getter returns null.
     */
    String addMobile = "";
    String addPhoneRelation = "";
    String addressRelation = "";
    /**
     * Dates are kept as plain text with no format enforced, so the sender gets whatever string the
     * form step produced.
     */
    String admissionDate = "";
    String armyName = "";
    String armyNumber = "";
    String armyRank = "";
    String attending = "";
    String bloodType = "";
    String both = "";
    String city = "";
    String cityRelation = "";
    String coopJob = "";
    String coopName = "";
    String coopNumber = "";
    String country = "";
    String countryRelation = "";
    String coverage = "";
    String dateOfBirth = "";
    String dobRelation = "";
    String email = "";
    String employer = "";
    String employersPhone = "";
    String employersPhoneExt = "";
    String employmentStatus = "";
    String fatherName = "";
    String firstName = "";
    String gamareklastnameNumber = "";
    String gamarekName = "";
    String gamarekRank = "";
    String GSname = "";
    String GSnumber = "";
    String GSrank = "";
    /**
     * The four File fields have no initializer, so null means that document was never attached. A
     * serialized File keeps only its path, not the file's bytes, so after deserialization the
     * document must still exist at that path to be read.
     */
    File hospitalId_doc;
    File ID_doc;
    String idName = "";
    String idNumber = "";
    String installments = "";
    String insurance = "";
    File insuranceCard_doc;
    String insuranceType = "";
    String ISFlastnameNumber = "";
    String ISFname = "";
    String ISFrank = "";
    String lastName = "";
    String lastNameRelation = "";
    String medicalPrescription1 = "";
    String medicalPrescription2 = "";
    String medicalReport = "";
    String middleNameRelation = "";
    String mobile = "";
    String nameRelation = "";
    String NSSFName = "";
    String NSSFNumber = "";
    String occupation = "";
    String organDonorCard = "";
    String patientBefore = "";
    String phoneRelation = "";
    File physicianForm_doc;
    String physicianName_1 = "";
    String physicianName_2 = "";
    String price = "";
    String privateInsuranceName = "";
    String procedureDate = "";
    String procedureType = "";
    String publicInsurance = "";
    String recurrent = "";
    String recurrentSchedule = "";
    String referred = "";
    String relationToPatient = "";
    String selfPayer = "";
    String selfPayerType = "";
    File SGHadmitReqForm_doc;
    String sghEmployee = "";
    String specialty = "";
    String spouseName = "";
    String status = "";
    String surgeryReq = "";

    /**
     * Returns "" for a field no step has touched, so the sender can add it without a null check,
     * provided no setter stored null.
     */
    public String getAddMobile() {
        return addMobile;
    }

    /**
     * Stores the reference as given; calling it again from a later step simply replaces the
     * earlier value.
     */
    public void setAddMobile(String addMobile) {
        this.addMobile = addMobile;
    }

    public String getAddPhoneRelation() {
        return addPhoneRelation;
    }

    public void setAddPhoneRelation(String addPhoneRelation) {
        this.addPhoneRelation = addPhoneRelation;
    }

    public String getAddressRelation() {
        return addressRelation;
    }

    public void setAddressRelation(String addressRelation) {
        this.addressRelation = addressRelation;
    }

    public String getAdmissionDate() {
        return admissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getArmyNumber() {
        return armyNumber;
    }

    public void setArmyNumber(String armyNumber) {
        this.armyNumber = armyNumber;
    }

    public String getArmyRank() {
        return armyRank;
    }

    public void setArmyRank(String armyRank) {
        this.armyRank = armyRank;
    }

    public String getAttending() {
        return attending;
    }

    public void setAttending(String attending) {
        this.attending = attending;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getBoth() {
        return both;
    }

    public void setBoth(String both) {
        this.both = both;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityRelation() {
        return cityRelation;
    }

    public void setCityRelation(String cityRelation) {
        this.cityRelation = cityRelation;
    }

    public String getCoopJob() {
        return coopJob;
    }

    public void setCoopJob(String coopJob) {
        this.coopJob = coopJob;
    }

    public void setCoopName(String coopName) {
        this.coopName = coopName;
    }

    public String getCoopNumber() {
        return coopNumber;
    }

    public void setCoopNumber(String coopNumber) {
        this.coopNumber = coopNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryRelation() {
        return countryRelation;
    }

    public void setCountryRelation(String countryRelation) {
        this.countryRelation = countryRelation;
    }

    /**
     * This class has no setter for coverage, so through the public methods it reads ""; only code
     * in the same package, which can reach the package-private field, can change it.
     */
    public String getCoverage() {
        return coverage;
    }

    /**
     * Returns the text in whatever form setDateOfBirth received; comparing or ordering dates needs
     * parsing by the caller, and "" means nothing was entered.
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDobRelation() {
        return dobRelation;
    }

    public void setDobRelation(String dobRelation) {
        this.dobRelation = dobRelation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getEmployersPhone() {
        return employersPhone;
    }

    public void setEmployersPhone(String employersPhone) {
        this.employersPhone = employersPhone;
    }

    public String getEmployersPhoneExt() {
        return employersPhoneExt;
    }

    /**
     * The extension is stored apart from the phone number, and nothing here joins the two.
     */
    public void setEmployersPhoneExt(String employersPhoneExt) {
        this.employersPhoneExt = employersPhoneExt;
    }

    public String getEmploymentStatus() {
        return employmentStatus;
    }

    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGamareklastnameNumber() {
        return gamareklastnameNumber;
    }

    public void setGamareklastnameNumber(String gamareklastnameNumber) {
        this.gamareklastnameNumber = gamareklastnameNumber;
    }

    public String getGamarekName() {
        return gamarekName;
    }

    public void setGamarekName(String gamarekName) {
        this.gamarekName = gamarekName;
    }

    public String getGamarekRank() {
        return gamarekRank;
    }

    public void setGamarekRank(String gamarekRank) {
        this.gamarekRank = gamarekRank;
    }

    public String getGSname() {
        return GSname;
    }

    public void setGSname(String GSname) {
        this.GSname = GSname;
    }

    public String getGSnumber() {
        return GSnumber;
    }

    public void setGSnumber(String GSnumber) {
        this.GSnumber = GSnumber;
    }

    public String getGSrank() {
        return GSrank;
    }

    public void setGSrank(String GSrank) {
        this.GSrank = GSrank;
    }

    /**
     * Returns null until setHospitalId_doc runs, so a caller must check before reading the file.
     */
    public File getHospitalId_doc() {
        return hospitalId_doc;
    }

    /**
     * Passing null detaches a document attached by an earlier step; a File passed in is not
     * checked for existence.
     */
    public void setHospitalId_doc(File hospitalId_doc) {
        this.hospitalId_doc = hospitalId_doc;
    }

    public File getID_doc() {
        return ID_doc;
    }

    public void setID_doc(File ID_doc) {
        this.ID_doc = ID_doc;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    /**
     * Kept as a String so leading zeros survive: "0123" stays "0123", where an int would become
     * 123.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Like coverage, installments has no setter here, so through the public methods it keeps its
     * "" default.
     */
    public String getInstallments() {
        return installments;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    /**
     * Like the other document getters, returns null when nothing was attached.
     */
    public File getInsuranceCard_doc() {
        return insuranceCard_doc;
    }

    public void setInsuranceCard_doc(File insuranceCard_doc) {
        this.insuranceCard_doc = insuranceCard_doc;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getISFlastnameNumber() {
        return ISFlastnameNumber;
    }

    public void setISFlastnameNumber(String ISFlastnameNumber) {
        this.ISFlastnameNumber = ISFlastnameNumber;
    }

    public String getISFname() {
        return ISFname;
    }

    public void setISFname(String ISFname) {
        this.ISFname = ISFname;
    }

    public String getISFrank() {
        return ISFrank;
    }

    public void setISFrank(String ISFrank) {
        this.ISFrank = ISFrank;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastNameRelation() {
        return lastNameRelation;
    }

    public void setLastNameRelation(String lastNameRelation) {
        this.lastNameRelation = lastNameRelation;
    }

    public String getMedicalPrescription1() {
        return medicalPrescription1;
    }

    public String getMedicalPrescription2() {
        return medicalPrescription2;
    }

    public String getMedicalReport() {
        return medicalReport;
    }

    public String getMiddleNameRelation() {
        return middleNameRelation;
    }

    public void setMiddleNameRelation(String middleNameRelation) {
        this.middleNameRelation = middleNameRelation;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Phone numbers stay text, so a leading "+" or "0" is kept exactly as typed.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNameRelation() {
        return nameRelation;
    }

    public void setNameRelation(String nameRelation) {
        this.nameRelation = nameRelation;
    }

    public String getNSSFName() {
        return NSSFName;
    }

    public void setNSSFName(String NSSFName) {
        this.NSSFName = NSSFName;
    }

    public String getNSSFNumber() {
        return NSSFNumber;
    }

    public void setNSSFNumber(String NSSFNumber) {
        this.NSSFNumber = NSSFNumber;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOrganDonorCard() {
        return organDonorCard;
    }

    /**
     * Answers like this one are kept as text, so what each value means is settled by whoever sets
     * and reads it, not by this class.
     */
    public void setOrganDonorCard(String organDonorCard) {
        this.organDonorCard = organDonorCard;
    }

    public String getPatientBefore() {
        return patientBefore;
    }

    public void setPatientBefore(String patientBefore) {
        this.patientBefore = patientBefore;
    }

    public String getPhoneRelation() {
        return phoneRelation;
    }

    public void setPhoneRelation(String phoneRelation) {
        this.phoneRelation = phoneRelation;
    }

    /**
     * Null until a step attaches the physician form; check before reading.
     */
    public File getPhysicianForm_doc() {
        return physicianForm_doc;
    }

    public void setPhysicianForm_doc(File physicianForm_doc) {
        this.physicianForm_doc = physicianForm_doc;
    }

    public String getPhysicianName_1() {
        return physicianName_1;
    }

    public void setPhysicianName_1(String physicianName_1) {
        this.physicianName_1 = physicianName_1;
    }

    public String getPhysicianName_2() {
        return physicianName_2;
    }

    public void setPhysicianName_2(String physicianName_2) {
        this.physicianName_2 = physicianName_2;
    }

    /**
     * Price is text, not a number: arithmetic on it needs parsing by the caller, who must also
     * handle "", its default.
     */
    public String getPrice() {
        return price;
    }

    public String getPrivateInsuranceName() {
        return privateInsuranceName;
    }

    public void setPrivateInsuranceName(String privateInsuranceName) {
        this.privateInsuranceName = privateInsuranceName;
    }

    public String getProcedureDate() {
        return procedureDate;
    }

    public void setProcedureDate(String procedureDate) {
        this.procedureDate = procedureDate;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public void setProcedureType(String procedureType) {
        this.procedureType = procedureType;
    }

    public String getPublicInsurance() {
        return publicInsurance;
    }

    public void setPublicInsurance(String publicInsurance) {
        this.publicInsurance = publicInsurance;
    }

    /**
     * recurrent has no setter here either, so its getter returns "" unless same-package code
     * assigns the field directly.
     */
    public String getRecurrent() {
        return recurrent;
    }

    public String getRecurrentSchedule() {
        return recurrentSchedule;
    }

    public String getReferred() {
        return referred;
    }

    public void setReferred(String referred) {
        this.referred = referred;
    }

    public String getRelationToPatient() {
        return relationToPatient;
    }

    public void setRelationToPatient(String relationToPatient) {
        this.relationToPatient = relationToPatient;
    }

    public String getSelfPayer() {
        return selfPayer;
    }

    public void setSelfPayer(String selfPayer) {
        this.selfPayer = selfPayer;
    }

    public String getSelfPayerType() {
        return selfPayerType;
    }

    public void setSelfPayerType(String selfPayerType) {
        this.selfPayerType = selfPayerType;
    }

    /**
     * Returns null until setSGHadmitReqForm_doc runs, as with the other documents.
     */
    public File getSGHadmitReqForm_doc() {
        return SGHadmitReqForm_doc;
    }

    /**
     * Stores the File as given, and null removes one attached earlier, as with the other document
     * setters.
     */
    public void setSGHadmitReqForm_doc(File SGHadmitReqForm_doc) {
        this.SGHadmitReqForm_doc = SGHadmitReqForm_doc;
    }

    public String getSghEmployee() {
        return sghEmployee;
    }

    public void setSghEmployee(String sghEmployee) {
        this.sghEmployee = sghEmployee;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    /**
     * status has no setter in this class, so through the public methods it reads ""; code in this
     * package can still assign the field directly.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Same as status: no setter here, so the getter returns the "" default unless same-package
     * code assigns the field.
     */
    public String getSurgeryReq() {
        return surgeryReq;
    }
}
