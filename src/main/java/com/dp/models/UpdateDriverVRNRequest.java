/*
 * Request body pairing a vrn with a driverId, both plain Strings that Gson writes under those
 * exact keys, so a numeric id must be passed as text.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDriverVRNRequest {

    @SerializedName("vrn")
    @Expose
    private String vrn;
    @SerializedName("driverId")
    @Expose
    private String driverId;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getVrn() {
        return vrn;
    }

    public void setVrn(String vrn) {
        this.vrn = vrn;
    }

}
