/*
 * Request body with a single field that Gson writes under the exact key "driverMobileNo", case
 * included.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOTPRequest {

    @SerializedName("driverMobileNo")
    @Expose
    private String driverMobileNo;

    public String getDriverMobileNo() {
        return driverMobileNo;
    }

    public void setDriverMobileNo(String driverMobileNo) {
        this.driverMobileNo = driverMobileNo;
    }

}
