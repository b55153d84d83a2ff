/*
 * Carries QR text as one String, written by Gson under the key "driverQRData"; this class does no
 * decoding of it.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeDataRequest {

    @SerializedName("driverQRData")
    @Expose
    private String driverQRData;

    public String getDriverQRData() {
        return driverQRData;
    }

    public void setDriverQRData(String driverQRData) {
        this.driverQRData = driverQRData;
    }

}
