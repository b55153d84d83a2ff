/*
 * Receives a driver validation reply: Gson copies capitalized JSON keys such as "DriverId" and
 * "DLNO" into lower-case Java fields, and the getters return them unchanged. All thirteen fields
 * are Strings, the registration flag included. Any key absent from the reply leaves its field
 * null.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateDriverResponseData {

    /**
     * A String, not a boolean, so callers compare its text; the key "isRegisterd" must match the
     * reply letter for letter or the field stays null.
     */
    @SerializedName("isRegisterd")
    @Expose
    private String isRegisterd;
    /**
     * The annotation holds the key exactly as the reply spells it; renaming the Java field is
     * harmless, but changing the annotation string breaks the mapping.
     */
    @SerializedName("DiverMobNo")
    @Expose
    private String diverMobNo;
    @SerializedName("DriverAadhar")
    @Expose
    private String driverAadhar;
    @SerializedName("DriverId")
    @Expose
    private String driverId;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("DriverVrn")
    @Expose
    private String driverVrn;
    @SerializedName("CurrentAddress")
    @Expose
    private String currentAddress;
    @SerializedName("PermanentAddress")
    @Expose
    private String permanentAddress;
    /**
     * The field starts lower-case as dLNO while the key stays "DLNO"; the getter and setter use
     * the upper-case DLNO form.
     */
    @SerializedName("DLNO")
    @Expose
    private String dLNO;
    @SerializedName("BadgeNo")
    @Expose
    private String badgeNo;
    /**
     * Like DiverMobNo, this key is matched letter for letter, so the reply must spell it
     * "OwneNameMob".
     */
    @SerializedName("OwneNameMob")
    @Expose
    private String owneNameMob;
    @SerializedName("OwnerAddress")
    @Expose
    private String ownerAddress;
    /**
     * Kept as plain text; nothing here checks its format.
     */
    @SerializedName("ImgUrl")
    @Expose
    private String imgUrl;
    public String getIsRegisterd() {
        return isRegisterd;
    }

    public void setIsRegisterd(String isRegisterd) {
        this.isRegisterd = isRegisterd;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDiverMobNo() {
        return diverMobNo;
    }

    public void setDiverMobNo(String diverMobNo) {
        this.diverMobNo = diverMobNo;
    }

    public String getDriverAadhar() {
        return driverAadhar;
    }

    public void setDriverAadhar(String driverAadhar) {
        this.driverAadhar = driverAadhar;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverVrn() {
        return driverVrn;
    }

    public void setDriverVrn(String driverVrn) {
        this.driverVrn = driverVrn;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getDLNO() {
        return dLNO;
    }

    public void setDLNO(String dLNO) {
        this.dLNO = dLNO;
    }

    public String getBadgeNo() {
        return badgeNo;
    }

    public void setBadgeNo(String badgeNo) {
        this.badgeNo = badgeNo;
    }

    public String getOwneNameMob() {
        return owneNameMob;
    }

    public void setOwneNameMob(String owneNameMob) {
        this.owneNameMob = owneNameMob;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
