/*
 * Holds a name and phone number pair; both start as empty strings rather than null, and toString
 * prints them for logging.
 */
package com.dp.database;

public class SendSmsMobile {

    private String UName = "", Phone = "";

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String uName) {
        UName = uName;
    }

    @Override

    public String toString() {
        return "SendSmsMobile [UName=" + UName + ", Phone=" + Phone + "]";
    }

}
