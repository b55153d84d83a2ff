/*
 * Holds the single "decryptedString" value of a reply; Gson fills it, and it stays null when the
 * key is missing.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeDataResponseData {

    @SerializedName("decryptedString")
    @Expose
    private String decryptedString;

    public String getDecryptedString() {
        return decryptedString;
    }

    public void setDecryptedString(String decryptedString) {
        this.decryptedString = decryptedString;
    }

}
