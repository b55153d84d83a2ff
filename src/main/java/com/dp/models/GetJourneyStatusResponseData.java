/*
 * Receives one record of a journey-status reply that Gson fills from JSON: driver identity and
 * contact details, owner details, who filled the record, its type, an update time and the vrn.
 * Every field is a plain String except the Integer id. Nothing is validated or converted, so
 * values arrive exactly as the server wrote them, and any absent key leaves its field null.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetJourneyStatusResponseData {

    /**
     * The JSON key "class" is a Java keyword and cannot be a field name, so the field is _class
     * and the annotation restores the key.
     */
    @SerializedName("class")
    @Expose
    private String _class;
    /**
     * Boxed Integer, so a missing "id" stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("badgeno")
    @Expose
    private String badgeno;
    /**
     * Held as a plain String; this class applies no masking or formatting to it.
     */
    @SerializedName("documentAadhar")
    @Expose
    private String documentAadhar;
    @SerializedName("driverCurrentAddress")
    @Expose
    private String driverCurrentAddress;
    @SerializedName("driverMobileno")
    @Expose
    private String driverMobileno;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("driverPermanentAddress")
    @Expose
    private String driverPermanentAddress;
    @SerializedName("driverid")
    @Expose
    private String driverid;
    @SerializedName("drivingLicenseno")
    @Expose
    private String drivingLicenseno;
    @SerializedName("filledBy")
    @Expose
    private String filledBy;
    @SerializedName("ownerAddress")
    @Expose
    private String ownerAddress;
    /**
     * A single text field that carries both the owner name and a mobile number as sent; nothing
     * here splits them.
     */
    @SerializedName("ownerNameMobileno")
    @Expose
    private String ownerNameMobileno;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Kept as the raw text the server sent, with no date parsing, so callers that compare times
     * must parse it themselves.
     */
    @SerializedName("updatedOn")
    @Expose
    private String updatedOn;
    @SerializedName("vrn")
    @Expose
    private String vrn;

    /**
     * Named getClass_ because getClass() is final on Object and cannot be redeclared with a String
     * return type.
     */
    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBadgeno() {
        return badgeno;
    }

    public void setBadgeno(String badgeno) {
        this.badgeno = badgeno;
    }

    public String getDocumentAadhar() {
        return documentAadhar;
    }

    public void setDocumentAadhar(String documentAadhar) {
        this.documentAadhar = documentAadhar;
    }

    public String getDriverCurrentAddress() {
        return driverCurrentAddress;
    }

    public void setDriverCurrentAddress(String driverCurrentAddress) {
        this.driverCurrentAddress = driverCurrentAddress;
    }

    public String getDriverMobileno() {
        return driverMobileno;
    }

    public void setDriverMobileno(String driverMobileno) {
        this.driverMobileno = driverMobileno;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPermanentAddress() {
        return driverPermanentAddress;
    }

    public void setDriverPermanentAddress(String driverPermanentAddress) {
        this.driverPermanentAddress = driverPermanentAddress;
    }

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getDrivingLicenseno() {
        return drivingLicenseno;
    }

    public void setDrivingLicenseno(String drivingLicenseno) {
        this.drivingLicenseno = drivingLicenseno;
    }

    public String getFilledBy() {
        return filledBy;
    }

    public void setFilledBy(String filledBy) {
        this.filledBy = filledBy;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getOwnerNameMobileno() {
        return ownerNameMobileno;
    }

    public void setOwnerNameMobileno(String ownerNameMobileno) {
        this.ownerNameMobileno = ownerNameMobileno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getVrn() {
        return vrn;
    }

    public void setVrn(String vrn) {
        this.vrn = vrn;
    }

}
