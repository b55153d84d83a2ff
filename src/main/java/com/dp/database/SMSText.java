package com.dp.database;

public class SMSText {

    /**
     * A group's row in TABLE_GROUP_DETAILS: its name and the text that heads its SOS message. Both
     * stay null until set.
     */
    private String groupName, smsText;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }
}
