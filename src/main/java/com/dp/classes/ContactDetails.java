package com.dp.classes;

public class ContactDetails {

    /**
     * A contact read from the phone: display name and number, both null until set.
     */
    private String contactName, contactNum;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }
}
