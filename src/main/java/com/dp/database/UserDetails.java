/*
 * Holds a user's first and last name and three phone numbers as plain strings, with getters,
 * setters and a toString that prints all five fields.
 */
package com.dp.database;

public class UserDetails {

    /**
     * All five fields start as null, so toString prints "null" for any field not set.
     */
    private String fName,lName,Mobile,EmergencyNumber,AlternateNumber;

    /**
     * The UName accessors read and write fName; the last name has its own lName accessors.
     */
    public String getUName() {
        return fName;
    }

    public void setUName(String fName) {
        this.fName = fName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmergencyNumber() {
        return EmergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        EmergencyNumber = emergencyNumber;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getAlternateNumber() {
        return AlternateNumber;
    }

    public void setAlternateNumber(String alternateNumber) {
        AlternateNumber = alternateNumber;
    }

    @Override
    public String toString() {
        return "UserDetails [fName=" + fName + ", lName=" + lName + ", Mobile=" + Mobile + ", EmergencyNumber="
                + EmergencyNumber + ", AlternateNumber=" + AlternateNumber + "]";
    }
}
